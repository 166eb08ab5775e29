/*
 * Keeps ad configurations in a process-wide table keyed by integer id and creates them through a
 * mutable Builder. Callers make a Builder with id and count, adjust it, call build and then
 * register the result. getCached returns it by id later, and isAdEnabled reports whether any
 * config has been registered.
 */
package app.ads;

import androidx.collection.SparseArrayCompat;

public class AdConfig {

    /**
     * Static and unsynchronized. A later register with the same id replaces the earlier config,
     * and getCached gives null for an id that was never registered.
     */
    private static final SparseArrayCompat<AdConfig> cache = new SparseArrayCompat<>();

    public static AdConfig getCached(int id) {
        return cache.get(id);
    }

    public static void register(int id, AdConfig config) {
        cache.put(id, config);
    }

    /**
     * Ads are on once initialisation has registered a config.
     */
    public static boolean isAdEnabled() {
        return cache.size() > 0;
    }

    public int id;
    public int count;
    public String label;
    public int mode;
    public int level;
    public int enabled;
    public boolean visible;
    public boolean active;
    public boolean optional;
    public String[] tags;

    private AdConfig(Builder builder) {
        this.id = builder.id;
        this.count = builder.count;
        this.label = builder.label;
        this.mode = builder.mode;
        this.level = builder.level;
        this.enabled = builder.enabled;
        this.visible = builder.visible;
        this.active = builder.active;
        this.optional = builder.optional;
        this.tags = builder.tags;
    }

    public static class Builder {

        public int id;
        public int count;
        public String label;
        /**
         * These defaults apply when no setter overrides them: mode 2, level 0, enabled 1. The
         * other fields keep Java defaults (0, false or null).
         */
        public int mode = 2;
        public int level = 0;
        public int enabled = 1;
        public boolean visible;
        public boolean active;
        public boolean optional;
        public String[] tags;

        public Builder(int id, int count) {
            this.id = id;
            this.count = count;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setTags(String[] tags) {
            this.tags = tags;
            return this;
        }

    }
}
