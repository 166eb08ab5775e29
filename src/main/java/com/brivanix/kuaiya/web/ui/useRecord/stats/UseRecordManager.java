/*
 * Coordinates the five usage-statistics singletons. initialize runs once: it starts every store's
 * listeners and first counts, then calls recordLinkUse. start only runs each store's calculate
 * step, at most once. Because initialize also sets started, a later start call does nothing.
 * resetAll zeroes every store's new-item counter, and stop stops four of the stores;
 * SendRecordStore has no stop method.
 */
package com.brivanix.kuaiya.web.ui.useRecord.stats;

public class UseRecordManager {

    private static UseRecordManager instance;
    private boolean started;
    private boolean initialized;

    public static UseRecordManager getInstance() {
        if (instance == null) {
            synchronized (UseRecordManager.class) {
                if (instance == null) {
                    instance = new UseRecordManager();
                }
            }
        }
        return instance;
    }

    public void resetAll() {
        LinkUseStats.getInstance().resetNewLinkCount();
        FileUseStats.getInstance().resetNewInboxCount();
        SendRecordStore.getInstance().resetNewAddedNum();
        MessageRecordStore.getInstance().resetNewAddedNum();
        CameraUseStats.getInstance().resetNewCameraCount();
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) return;
        started = true;
        FileUseStats.getInstance().calculate();
        SendRecordStore.getInstance().calculate();
        MessageRecordStore.getInstance().calculate();
        CameraUseStats.getInstance().calculate();
    }

    public void initialize() {
        if (initialized) return;
        initialized = true;
        // Marking started here makes a later start() a no-op, since the stores already ran their
        // calculate step through start().
        started = true;
        LinkUseStats.getInstance().startListening();
        FileUseStats.getInstance().start();
        SendRecordStore.getInstance().start();
        MessageRecordStore.getInstance().start();
        CameraUseStats.getInstance().start();
        // The link use is recorded only after LinkUseStats has started listening and the other
        // stores have started.
        LinkUseStats.getInstance().recordLinkUse();
    }


    public void stop() {
        LinkUseStats.getInstance().stop();
        FileUseStats.getInstance().stop();
        MessageRecordStore.getInstance().stop();
        CameraUseStats.getInstance().stop();
    }

}
