/*
 * Starts and stops the web-share subsystem for an Application. start keeps a weak reference to the
 * application. On TaskExecutor it then copies a root.zip asset into the web-share root and
 * extracts it, then starts the share session, connection keeper, network receivers, push store,
 * WsServerManager, remote control and inbox. start also binds WebShareService and registers
 * activity callbacks that remember the latest matching activity. stop undoes these steps in one
 * pass, including turning off the hotspot on some Android versions. The application and the
 * current activity are both held weakly, so either getter can return null.
 */
package app.webshare;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import app.archive.ArchiveExtractor;
import app.env.TaskExecutor;
import app.layout.AndroidVersion;
import app.push.notify.PushNotifyStore;
import app.remote.control.RemoteControlManager;
import app.share.inbox.InboxPathManager;
import app.share.network.NetworkTypeManager;
import app.share.session.ConnectionKeeper;
import app.share.session.ShareSession;
import app.sound.SoundPlayer;
import app.ws.server.WsServerManager;

import app.cache.dirs.FileUtils;
import c.a.a.a.b.j0.inbox.InboxManager;

import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.WebShareService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class WebShareSdk {
    /**
     * Prefix of the exception message thrown by start.
     */
    public static final String TAG = "a";
    private WeakReference<Application> appRef;
    private WeakReference<Activity> activityRef;
    /**
     * Doubles as the fallback asset name and as the relative path, under the web-share root, where
     * the copied zip is written.
     */
    private String assetPath = "p_webshare_sdk/src/main/assets/root.zip";
    /**
     * Asset name tried first when copying.
     */
    private String zipName = "root.zip";
    /**
     * Created lazily by getInstance. stop does not clear it, so the same instance serves every
     * start and stop.
     */
    private static WebShareSdk ourInstance;
    /**
     * Kept so that stop unbinds and unregisters the exact objects that start registered.
     */
    private ServiceConnection serviceConnection;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    private WebShareSdk() {
    }

    public static WebShareSdk getInstance() {
        if (ourInstance == null) {
            synchronized (WebShareSdk.class) {
                if (ourInstance == null) {
                    ourInstance = new WebShareSdk();
                }
            }
        }
        return ourInstance;
    }

    /**
     * Called at the end of start, after appRef is set, because it reaches the application through
     * getApplication.
     */
    private void registerLifecycleCallbacks() {
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Created, started and resumed all update the tracked activity, so the latest
                // matching activity to come forward becomes current. Pause, stop and destroy leave
                // it alone, and the weak reference does not keep a destroyed activity alive.
                trackActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                trackActivity(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                trackActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Splash activities are never tracked; only classes under the com.brivanix prefix replace the
     * current activity.
     */
    private void trackActivity(Activity activity) {
        // Matching is by simple name, so any class called SplashActivity is skipped whatever its
        // package.
        if (activity.getClass().getSimpleName().equals("SplashActivity")) {
            return;
        }
        // An activity outside the prefix leaves the previously tracked one in place.
        if (activity.getClass().getName().startsWith("com.brivanix")) {
            activityRef = new WeakReference<Activity>(activity);
        }
    }

    /**
     * The steps run in order: create the root, empty it, write the zip inside it at assetPath,
     * then extract into the same root. Emptying comes before the copy, so the new zip itself is
     * not removed. The first failure is printed and the later steps are skipped.
     */
    private void extractRootZip() {
        try {
            String webShareRoot = InboxPathManager.getWebShareRoot();
            new File(webShareRoot).mkdirs();
            // 先清空全部文件
            FileUtils.clearDirectory(webShareRoot, false);
            String rootZip = webShareRoot + File.separator + assetPath;
            File rootZipFile = new File(rootZip);
            // The nested zip path needs its parent directories before the file can be created and
            // opened.
            rootZipFile.getParentFile().mkdirs();
            rootZipFile.createNewFile();
            FileOutputStream op = new FileOutputStream(rootZip);
            InputStream is;
            // zipName is tried first. If opening it throws, assetPath is tried instead, and a
            // failure there ends the method through the outer catch.
            try {
                is = getApplication().getAssets().open(zipName);
            } catch (Exception e) {
                is = getApplication().getAssets().open(assetPath);
            }
            byte buffer[] = new byte[1024];

            while (true) {
                int read = is.read(buffer);
                // read returns -1 at end of stream; 0 is treated as the end too.
                if (read <= 0) {
                    break;
                }
                op.write(buffer, 0, read);
            }
            op.flush();
            is.close();
            op.close();

            // Extraction targets the same root the zip was written into.
            ArchiveExtractor.startExtraction(rootZipFile, webShareRoot, false, null);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public Application getApplication() {
        return appRef != null ? appRef.get() : null;
    }


    public Activity getCurrentActivity() {
        return activityRef != null ? activityRef.get() : null;
    }


    /**
     * @param application 传递进来的ApplicationContext
     */
    public void start(Application application) {
        // A null application is rejected with an exception whose message starts with TAG.
        if (application == null) {
            throw new IllegalArgumentException(TAG + " start(), context is null");
        }
        // This must be set before anything below, because the background task, the service binding
        // and registerLifecycleCallbacks all reach the application through getApplication.
        appRef = new WeakReference<Application>(application);

        // Inside the task, the web files are extracted before any of the services below are
        // started.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                extractRootZip();
                ShareSession.getInstance().subscribe();
                ConnectionKeeper.getInstance().start();
                NetworkTypeManager.getInstance().registerReceivers();
                // notifications posted before the browser's first poll wait for it
                PushNotifyStore.getInstance();
                WsServerManager.getInstance().start();
                RemoteControlManager.getInstance().init();
                InboxManager.getInstance().init();
            }
        });
        // The connection callbacks are empty. BIND_AUTO_CREATE creates WebShareService for as long
        // as the binding exists, and a failed bind is only printed.
        try {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {

                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
            Intent intent = new Intent(getApplication(), WebShareService.class);
            getApplication().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        registerLifecycleCallbacks();
    }

    /**
     * All steps share one try block, so the first step that throws skips every later one, and
     * appRef is cleared only when all of them succeed.
     */
    public void stop() {
        try {
            // getApplication returns null when start never ran or stop already cleared appRef;
            // this call then throws and stop ends here.
            getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
            ShareSession.getInstance().close();
            getApplication().unbindService(serviceConnection);
            ConnectionKeeper.getInstance().stop();
            InboxManager.getInstance().release();
            SoundPlayer.INSTANCE.stop();
            WsServerManager.getInstance().stop();
            RemoteControlManager.getInstance().stopServer();
            // 关闭热点
            if (!AndroidVersion.isAtLeastOreo() || AndroidVersion.isAtLeastR()) {
                // Runs when isAtLeastOreo is false or isAtLeastR is true; otherwise the hotspot is
                // left as it is.
                WifiApManager.INSTANCE.disable(getApplication());
            }
            NetworkTypeManager.getInstance().release();
            // Cleared last so that getApplication works for every step above; a later start sets
            // it again.
            appRef = null;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }


}
