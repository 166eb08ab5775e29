/*
 * Serves the app's own installation package at /apk without authentication. A GET on exactly that
 * path copies the installed package to the storage APK path on first use, sends it as a download
 * through FileSender, and fires an action notification. Other methods and subpaths leave the
 * response untouched.
 */
package app.server.apk;

import app.events.ui.ActionNotifier;
import app.cache.dirs.FileUtils;
import app.server.api.FileSender;
import app.storage.StoragePaths;
import app.web.handler.BaseRouteHandler;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;

import java.io.File;
import java.io.IOException;

public class ApkHandler extends BaseRouteHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
        // The flag is cleared before delegating, so the base handler dispatches this route without
        // an auth check.
        authRequired = false;
        super.handle(request, response, context);
    }

    @Override
    protected void handleGet(HttpRequest request, HttpResponse response, HttpContext context, String target) {
        if (target.equals(getPath())) {
            String targetPath = StoragePaths.getInstance().getApkPath();
            File tmpFile = new File(targetPath);
            // The copy is made only when the target is missing, so any existing file at that path
            // is sent as it is.
            if (!tmpFile.exists()) {
                FileUtils.copyFile(PackageUtils.getAppSourcePath(), targetPath);
            }
            // All flags are false, so the file keeps its own name and no label renaming is
            // applied.
            FileSender.sendFile(targetPath, false, false, false, request, response);
            ActionNotifier.getInstance().notifyAction();
        }
    }

    @Override
    protected void handleDelete(HttpRequest request, HttpResponse response, HttpContext context, String target) {

    }

    @Override
    protected void handlePost(HttpRequest request, HttpResponse response, HttpContext context, String target) {

    }

    @Override
    protected void handlePut(HttpRequest request, HttpResponse response, HttpContext context, String target) {

    }

    @Override
    protected String getPath() {
        return "/apk";
    }
}
