/*
 * Android service that keeps the web share server running for as long as the service exists.
 * onCreate registers a status listener on IntNotifier and starts the server. Each failure report
 * restarts the server and a success report resets the count, while onDestroy shuts the server
 * down, announces value 1 and cancels the listener.
 */
package com.brivanix.kuaiya.ws.component.webshareSdk.service.http;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import app.events.core.IntNotifier;
import app.data.TaskRegistry;

public class WebShareService extends Service {

    private Handler handler;
    private TaskRegistry statusMonitor;

    // number of restart attempts after the server reported a failure
    private int retryCount = 0;
    private void initStatusMonitor() {
        statusMonitor = new TaskRegistry();
        statusMonitor.register(IntNotifier.getInstance(), new IntNotifier.IntListener() {
            @Override
            public void onInt(int arg) {
                // 2: server started, 0: server failed
                if (arg == 2) {
                    retryCount = 0;
                } else if (arg == 0) {
                    retryCount++;
                    // Allows three restarts in a row: failures one to three each call startServer,
                    // and the fourth resets the count and broadcasts 1 instead.
                    if (retryCount <= 3) {
                        startServer();
                    } else {
                        retryCount = 0;
                        IntNotifier.getInstance().notifyInt(1);
                    }
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate, which runs on the main thread. Every startServer request posted
        // through this handler therefore runs there one at a time, even when startServer is called
        // from another thread.
        handler = new Handler();
        initStatusMonitor();
        startServer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopServer();
        try {
            statusMonitor.cancelAll();
        }
        catch (Exception | Error e){
            e.printStackTrace();
        }
    }

    private void startServer() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The server is a single Thread instance: a live one is left running, and a
                    // finished one has been replaced by getInstance.
                    if (WebShareServer.getInstance().isAlive()) return;
                    WebShareServer.getInstance().start();
                } catch (Exception | Error ignored) {
                    ignored.printStackTrace();
                }
            }
        });
    }

    private void stopServer() {
        WebShareServer.getInstance().shutdown();
        // Value 1 is the same stopped signal sent when the restarts run out.
        IntNotifier.getInstance().notifyInt(1);

    }
}
