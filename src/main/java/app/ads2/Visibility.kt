/*
 * Contract for anything that can report whether it is currently visible.
 */
package app.ads2

interface Visibility {
    fun isVisible(): Boolean
}
