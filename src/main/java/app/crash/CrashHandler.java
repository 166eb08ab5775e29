/*
 * Handles uncaught exceptions in a fixed order: it optionally writes a crash report into a
 * directory, runs an optional callback, then either schedules a relaunch of the app and kills the
 * process, or passes the throwable to the earlier default handler and kills the process. The
 * constructor flags decide which of these steps run.
 */
package app.crash;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import app.device.SystemServices;
import app.env.ThreadInfo;

import app.layout.AndroidVersion;
import app.layout.TimeUtils;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Holds whichever default handler exists when this object is built. Create the instance before
     * installing it as the default, or it would capture itself and forward to itself.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    private boolean saveLog;
    private String logDir;
    private boolean restart;
    private CrashCallback callback;

    public CrashHandler(Context context, boolean saveLog, String logDir, boolean restart, CrashCallback callback) {
        this.context = context;
        this.saveLog = saveLog;
        this.logDir = logDir;
        this.restart = restart;
        this.callback = callback;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    private void killApp() {
        Process.killProcess(Process.myPid());
        System.exit(10);
    }

    private void restartApp() {
        Intent intent = PackageUtils.getLaunchIntent(context);
        PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mgr = SystemServices.getAlarmManager(context);
        // The relaunch is due 300 ms from now, so the pending launch intent is left with the alarm
        // manager when the process is killed just below.
        long at = System.currentTimeMillis() + 300;
        if (AndroidVersion.isKitKatOrLater()) {
            // From KitKat on, set() may be deferred by the system; setExact keeps the short delay.
            mgr.setExact(AlarmManager.RTC, at, restartIntent);
        } else {
            mgr.set(AlarmManager.RTC, at, restartIntent);
        }
        killApp();
    }

    private void saveCrashLog(Throwable e) {
        if (e == null || TextUtils.isEmpty(logDir)) {
            return;
        }
        File dir = new File(logDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // The report holds one line describing the crashing thread, then the full stack trace,
        // then each cause's trace printed again on its own.
        sb.append(ThreadInfo.describeThread(Thread.currentThread())).append("\n");
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        Throwable cause = e.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        sb.append(writer.toString());
        String filename = "log_" + TimeUtils.formatDate(System.currentTimeMillis(), "yyyy_MM_dd__HH_mm_ss") + ".txt";
        try {
            String path = logDir + File.separator + filename;
            File file = new File(path);
            // createNewFile returns false when the name is already taken, so a second crash within
            // the same second leaves the first report as it is.
            if (file.createNewFile()) {
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
        } catch (Exception | Error err) {
            err.printStackTrace();
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (saveLog) {
            saveCrashLog(e);
        }
        if (callback != null) {
            callback.onCrash();
            try {
                // Gives whatever the callback started half a second before the process ends. An
                // interrupt only cuts the wait short.
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        if (restart) {
            // The restart branch never calls the earlier default handler.
            restartApp();
        } else {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
            killApp();
        }
    }
}
