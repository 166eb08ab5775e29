/*
 * Generic pair of checks: whether any selection exists, and whether one item is accepted.
 */
package app.grid;

public interface ItemSelector<T> {
    boolean hasSelection();

    boolean accept(T item);
}
