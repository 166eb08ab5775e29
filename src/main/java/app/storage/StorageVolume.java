/*
 * Mutable record of one storage location: its path and whether it is removable.
 */
package app.storage;

public class StorageVolume {
    public String path;
    public boolean removable;
}
