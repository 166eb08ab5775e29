package com.brivanix.kuaiya.ws.base.receiver;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.p2p.WifiP2pManager;

import java.lang.ref.WeakReference;

/**
 * 监听器注册类
 * 统一注册管理所有的监听
 *
 *   监听器注册
 *   1. 监听包的安装和删除
 *   2. 监听下载事件
 *   3. 监听热点事件
 */
public class ReceiverRegistry {
    /**
     * Set only after a successful init with a non-null context; it makes repeated init calls
     * no-ops until release.
     */
    private boolean registered;
    private static ReceiverRegistry instance;
    private WsReceiver downloadReceiver;
    private WsReceiver packageReceiver;
    private WsReceiver connectivityReceiver;

    /**
     * Weak and holding the application context, so the registry never keeps an activity alive.
     */
    private WeakReference<Context> contextRef;

    private ReceiverRegistry() {
    }

    private Context getContext() {
        return this.contextRef != null ? this.contextRef.get() : null;
    }

    public static ReceiverRegistry getInstance() {
        if (instance == null) {
            synchronized (ReceiverRegistry.class) {
                if (instance == null) {
                    instance = new ReceiverRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 注册包事件监听
     */
    private void registerPackageReceiver() {
        try {
            Context context = getContext();

            if (context != null) {
                packageReceiver = new WsReceiver();
                IntentFilter intent = new IntentFilter();
                intent.addAction(Intent.ACTION_PACKAGE_ADDED);
                intent.addAction(Intent.ACTION_PACKAGE_REMOVED);
                // ACTION_PACKAGE_ADDED and ACTION_PACKAGE_REMOVED carry a "package:" data URI;
                // without this scheme the filter would not match them.
                intent.addDataScheme("package");
                context.registerReceiver(packageReceiver, intent);
            }
        } catch (Exception e) {
            // Errors are swallowed so that one failed registration does not stop the others in
            // init.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册下载事件监听
     */
    private void registerDownloadReceiver() {
        try {
            Context context = getContext();

            if (context != null) {
                downloadReceiver = new WsReceiver();
                IntentFilter intent = new IntentFilter();
                intent.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                context.registerReceiver(downloadReceiver, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册热点等事件监听
     */
    private void registerConnectivityReceiver() {
        try {
            Context context = getContext();

            if (context != null) {
                connectivityReceiver = new WsReceiver();
                IntentFilter intent = new IntentFilter();
                intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                // Plain string action, matched against the same literal in
                // WsReceiver.isWifiApStateAction; keep the two equal.
                intent.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
                intent.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
                context.registerReceiver(connectivityReceiver, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so two callers cannot both pass the registered check and register duplicate
     * receivers.
     */
    public synchronized void init(Context context) {
        if (registered) {
            return;
        }

        if (context != null) {
            // The application context outlives any activity, so the receivers stay registered
            // after the caller is destroyed.
            this.contextRef = new WeakReference<Context>(context.getApplicationContext());
            registerPackageReceiver();
            registerDownloadReceiver();
            registerConnectivityReceiver();
            // Set even if a register method caught an exception, so a failed receiver is not
            // retried until release.
            registered = true;
        }
    }

    /**
     * 取消所有注册的监听
     */
    public synchronized void release() {
        try {
            Context context = getContext();

            // If the context has been collected, nothing is unregistered and the receiver fields
            // stay set.
            if (context != null) {

                if (null != packageReceiver) {
                    context.unregisterReceiver(packageReceiver);
                    packageReceiver = null;
                }

                if (null != downloadReceiver) {
                    context.unregisterReceiver(downloadReceiver);
                    downloadReceiver = null;
                }

                if (null != connectivityReceiver) {
                    context.unregisterReceiver(connectivityReceiver);
                    connectivityReceiver = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reset even after a failure above, so a later init registers fresh receivers.
        registered = false;
    }
}
