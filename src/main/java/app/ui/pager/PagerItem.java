/*
 * An empty generic abstract base that declares no members.
 */
package app.ui.pager;

public abstract class PagerItem<T> {

}
