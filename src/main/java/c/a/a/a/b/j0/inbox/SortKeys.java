/*
 * Maps sort selectors 0 to 3 to key names and returns an empty string for any other value;
 * InboxManager.sortOrderClause has no case for 3.
 */
package c.a.a.a.b.j0.inbox;

public final class SortKeys {

    public static String getSortKey(int sortBy) {
        if (sortBy == 0) {
            return "name";
        } else if (sortBy == 1) {
            return "time";
        } else if (sortBy == 2) {
            return "size";
        } else if (sortBy == 3) {
            return "apkstate";
        } else {
            return "";
        }
    }
}
