package app.events.ui;

import app.queue.DeferredQueue;
import java.io.File;

/**
 * Central notifier for media updates.
 */
public class MediaNotifier extends DeferredQueue<MediaNotifier.MediaListener> {

    /**
     * Callback for media updates.
     * Override only the update methods you need.
     */
    public static class MediaListener {
        /**
         * Called when playback should start.
         */
        public void onPlay() {
            // default no-op
        }

        /**
         * Called when playback should pause.
         */
        public void onPause() {
            // default no-op
        }

        /**
         * Called when a media file should load.
         *
         * @param path media path
         * @param autoPlay whether playback should start automatically
         * @param fromCurrent whether to use current playlist settings
         */
        public void onLoad(String path, boolean autoPlay, boolean fromCurrent) {
            // default no-op
        }

        /**
         * Called when the title changes.
         *
         * @param value title value
         */
        public void onTitle(String value) {
            // default no-op
        }

        /**
         * Called when the artist changes.
         *
         * @param value artist value
         */
        public void onArtist(String value) {
            // default no-op
        }

        /**
         * Called when the album changes.
         *
         * @param value album value
         */
        public void onAlbum(String value) {
            // default no-op
        }

        /**
         * Called when the media file changes.
         *
         * @param value media file
         */
        public void onFile(File value) {
            // default no-op
        }

        /**
         * Called when a next-track action is requested.
         */
        public void onNext() {
            // default no-op
        }

        /**
         * Called when a previous-track action is requested.
         */
        public void onPrevious() {
            // default no-op
        }

        /**
         * Called when play paths update.
         *
         * @param paths list of paths
         */
        public void onPaths(String[] paths) {
            // default no-op
        }

        /**
         * Called when paths should be added to playback.
         *
         * @param paths list of paths
         */
        public void onAdd(String[] paths) {
            // default no-op
        }

        /**
         * Called when paths should be removed from playback.
         *
         * @param paths list of paths
         */
        public void onRemove(String[] paths) {
            // default no-op
        }

        /**
         * Called when shuffle toggles.
         */
        public void onShuffle() {
            // default no-op
        }

        /**
         * Called when repeat toggles.
         */
        public void onRepeat() {
            // default no-op
        }

        /**
         * Called when a seek action is requested.
         *
         * @param source source label
         * @param value seek value
         * @param action seek action
         */
        public void onSeek(String source, long value, String action) {
            // default no-op
        }
    }

    /**
     * Shared by every caller of getInstance; cleared by onEmpty.
     */
    private static volatile MediaNotifier instance;

    /**
     * Private constructor to enforce singleton usage.
     */
    private MediaNotifier() { }

    /**
     * Gets the singleton instance of the MediaNotifier.
     *
     * @return The shared MediaNotifier instance.
     */
    public static MediaNotifier getInstance() {
        // The private constructor makes this the only way to get an instance. The inner check
        // keeps creation to a single object.
        MediaNotifier result = instance;
        if (result == null) {
            synchronized (MediaNotifier.class) {
                result = instance;
                if (result == null) {
                    result = new MediaNotifier();
                    instance = result;
                }
            }
        }
        return result;
    }

    /**
     * Clears the singleton reference when the queue is empty.
     */
    @Override
    protected void onEmpty() {
        // After this, the next getInstance call creates a new notifier.
        instance = null;
    }

    /**
     * Notifies all registered listeners that playback should start.
     */
    public void notifyPlay() {
        // Every MediaNotifier event uses drain, unlike PlaybackNotifier, which uses
        // drainOnMainThread. MediaListener has no-op defaults, so each listener reacts only to the
        // methods it overrides.
        drain(new Callback<MediaListener>() {
            @Override
            public void accept(MediaListener listener) {
                listener.onPlay();
            }
        });
    }

    /**
     * Notifies all registered listeners that playback should pause.
     */
    public void notifyPause() {
        // Carries no payload; listeners that do not override onPause ignore it.
        drain(new Callback<MediaListener>() {
            @Override
            public void accept(MediaListener listener) {
                listener.onPause();
            }
        });
    }

    /**
     * Notifies all registered listeners that media should load.
     *
     * @param path media path
     * @param autoPlay whether playback should start automatically
     * @param fromCurrent whether to use current playlist settings
     */
    public void notifyLoad(final String path, final boolean autoPlay, final boolean fromCurrent) {
        // The path and both flags are captured once, so every listener gets the same load request.
        drain(new Callback<MediaListener>() {
            @Override
            public void accept(MediaListener listener) {
                listener.onLoad(path, autoPlay, fromCurrent);
            }
        });
    }

    /**
     * Notifies all registered listeners with a new title value.
     *
     * @param value The updated title value.
     */
    public void notifyTitle(final String value) {
        // Title, artist and album are sent as separate events. A listener that needs all three
        // must combine them itself.
        drain(new Callback<MediaListener>() {
            @Override
            public void accept(MediaListener listener) {
                listener.onTitle(value);
            }
        });
    }

    /**
     * Notifies all registered listeners with a new artist value.
     *
     * @param value The updated artist value.
     */
    public void notifyArtist(final String value) {
        drain(new Callback<MediaListener>() {
            @Override
            public void accept(MediaListener listener) {
                listener.onArtist(value);
            }
        });
    }

    /**
     * Notifies all registered listeners with a new album value.
     *
     * @param value The updated album value.
     */
    public void notifyAlbum(final String value) {
        drain(new Callback<MediaListener>() {
            @Override
            public void accept(MediaListener listener) {
                listener.onAlbum(value);
            }
        });
    }

    /**
     * Notifies all registered listeners with a new media file value.
     *
     * @param value The updated media file value.
     */
    public void notifyFile(final File value) {
        // The same File reference is handed to every listener.
        drain(new Callback<MediaListener>() {
            @Override
            public void accept(MediaListener listener) {
                listener.onFile(value);
            }
        });
    }

    /**
     * Notifies all registered listeners that a next-track action was requested.
     */
    public void notifyNext() {
        drain(new Callback<MediaListener>() {
            @Override
            public void accept(MediaListener listener) {
                listener.onNext();
            }
        });
    }

    /**
     * Notifies all registered listeners that a previous-track action was requested.
     */
    public void notifyPrevious() {
        drain(new Callback<MediaListener>() {
            @Override
            public void accept(MediaListener listener) {
                listener.onPrevious();
            }
        });
    }

    /**
     * Notifies all registered listeners with updated play paths.
     *
     * @param play list of paths
     */
    public void notifyPaths(final String[] play) {
        // The array reference is shared, not copied. A listener that changes it changes what later
        // listeners see.
        drain(new Callback<MediaListener>() {
            @Override
            public void accept(MediaListener listener) {
                listener.onPaths(play);
            }
        });
    }

    /**
     * Notifies all registered listeners to add paths to playback.
     *
     * @param play list of paths
     */
    public void notifyAdd(final String[] play) {
        // The same array is shared with every listener, as in notifyPaths.
        drain(new Callback<MediaListener>() {
            @Override
            public void accept(MediaListener listener) {
                listener.onAdd(play);
            }
        });
    }

    /**
     * Notifies all registered listeners to remove paths from playback.
     *
     * @param play list of paths
     */
    public void notifyRemove(final String[] play) {
        // The same array is shared with every listener, as in notifyPaths.
        drain(new Callback<MediaListener>() {
            @Override
            public void accept(MediaListener listener) {
                listener.onRemove(play);
            }
        });
    }

    /**
     * Notifies all registered listeners that shuffle was toggled.
     */
    public void notifyShuffle() {
        // Carries no state. Each listener decides what toggling shuffle means.
        drain(new Callback<MediaListener>() {
            @Override
            public void accept(MediaListener listener) {
                listener.onShuffle();
            }
        });
    }

    /**
     * Notifies all registered listeners that repeat was toggled.
     */
    public void notifyRepeat() {
        // Carries no state. Each listener decides what toggling repeat means.
        drain(new Callback<MediaListener>() {
            @Override
            public void accept(MediaListener listener) {
                listener.onRepeat();
            }
        });
    }

    /**
     * Notifies all registered listeners that a seek was requested.
     *
     * @param source source label
     * @param value seek value
     * @param action seek action
     */
    public void notifySeek(final String source, final long value, final String action) {
        // The source, value and action are passed through unchanged. The meaning of value depends
        // on action.
        drain(new Callback<MediaListener>() {
            @Override
            public void accept(MediaListener listener) {
                listener.onSeek(source, value, action);
            }
        });
    }
}
