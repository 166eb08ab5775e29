/*
 * Lazily created singleton that reports which features are active to each queued FeatureListener,
 * through drainOnMainThread, as a list of codes: 0 for AppState, 1 for WifiApManager, 2 for
 * WifiDirectManager and 3 for FeatureSupport. onEmpty drops the singleton, so the next getInstance
 * makes a new hub.
 */
package app.hotspot.events;

import app.device.AppState;
import app.device.FeatureSupport;
import app.device.WifiDirectManager;
import app.queue.DeferredQueue;

import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager;

import java.util.ArrayList;

public class FeatureEventHub extends DeferredQueue<FeatureEventHub.FeatureListener> {
    private static volatile FeatureEventHub instance = null;

    /**
     * Codes are added in ascending order and only for checks that pass. With only Wi-Fi Direct
     * active the list is [2], and with none active it is empty.
     */
    private ArrayList<Integer> collectFeatures() {
        ArrayList<Integer> features = new ArrayList<>();

        if (AppState.isActive()) {
            features.add(0);
        }

        if (WifiApManager.INSTANCE.isActive()) {
            features.add(1);
        }

        if (WifiDirectManager.getInstance().isActive()) {
            features.add(2);
        }

        if (FeatureSupport.isEnabled()) {
            features.add(3);
        }

        return features;
    }

    public static FeatureEventHub getInstance() {
        FeatureEventHub result = instance;
        if (result == null) {
            synchronized (FeatureEventHub.class) {
                result = instance;
                if (result == null) {
                    result = new FeatureEventHub();
                    instance = result;
                }
            }
        }
        return result;
    }

    public void notifyFeatures() {
        // collectFeatures runs once per listener, so each listener gets a fresh list of its own.
        drainOnMainThread(new DeferredQueue.Callback() {
            @Override
            public void accept(Object listener) {
                ((FeatureListener) listener).onFeatures(collectFeatures());
            }
        });
    }

    @Override
    protected void onEmpty() {
        instance = null;
    }

    public interface FeatureListener {
        void onFeatures(ArrayList<Integer> features);
    }
}
