package app.ui.adapter.singleselect;

/**
 * Tests an item together with its index.
 */
public interface IndexedPredicate<T> {

    /**
     * Returns true when the item at the given index matches.
     */
    boolean test(int index, T item);
}
