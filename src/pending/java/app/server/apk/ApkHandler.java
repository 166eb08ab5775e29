package app.server.apk;

import app.events.ui.ActionNotifier;
import app.cache.dirs.FileUtils;
import app.server.api.FileSender;
import app.share.inbox.InboxPathManager;
import app.web.handler.BaseRouteHandler;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.f0.f_2;
import cz.msebera.android.httpclient.n;
import cz.msebera.android.httpclient.q;

import java.io.File;
import java.io.IOException;

public class ApkHandler extends BaseRouteHandler {

    @Override
    public void handleRequest(n request, q response, f_2 context) throws HttpException, IOException {
        authRequired = false;
        super.handleRequest(request, response, context);
    }

    @Override
    protected void handleGet(n request, q response, f_2 context, String target) {
        if (target.equals(getPath())) {
            String targetPath = InboxPathManager.getConfiguredRoot();
            File tmpFile = new File(targetPath);
            if (!tmpFile.exists()) {
                FileUtils.copyFile(PackageUtils.getAppSourcePath(), targetPath);
            }
            FileSender.sendFile(targetPath, false, false, false, request, response);
            ActionNotifier.getInstance().notifyAction();
        }
    }

    @Override
    protected void handleDelete(n request, q response, f_2 context, String target) {

    }

    @Override
    protected void handlePost(n request, q response, f_2 context, String target) {

    }

    @Override
    protected void handlePut(n request, q response, f_2 context, String target) {

    }

    @Override
    protected String getPath() {
        return "/apk";
    }
}
