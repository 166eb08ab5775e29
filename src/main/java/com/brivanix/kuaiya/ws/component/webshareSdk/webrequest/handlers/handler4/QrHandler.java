package com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4;

import app.server.api.FileSender;
import app.share.qr.QrShareReport;
import app.web.handler.BaseRouteHandler;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Serves the file shared by QR code to a phone that is not linked: GET /qr followed by the
 * three-digit share code hands out the file, or a zip of the shared list.
 */
public class QrHandler extends BaseRouteHandler {
    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        authRequired = false;
        super.handle(request, response, context);
    }

    @Override
    protected void handleGet(HttpRequest request, HttpResponse response, HttpContext context, String path) {
        QrShareFile file = QrShareManager.INSTANCE.getSharedFile();
        String code = path.substring(getPath().length()).split("[/?]", 2)[0];
        if (file == null || !code.equals(QrShareManager.INSTANCE.getSharedCode())) {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }
        try {
            if (file.mPath != null) {
                FileSender.sendFile(file.mPath, file.mIsApp, file.mIsImageFolder, file.mIsVideoFolder, request, response);
            } else {
                // sendFiles takes url-encoded paths
                String[] paths = new String[file.mPathList.size()];
                for (int i = 0; i < paths.length; i++) {
                    paths[i] = URLEncoder.encode(file.mPathList.get(i), "UTF-8");
                }
                FileSender.sendFiles(paths, file.mIsApp, file.mIsImageFolder, file.mIsVideoFolder, request, response);
            }
            QrShareReport.INSTANCE.notifyListeners();
        } catch (Exception e) {
            e.printStackTrace();
            response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
        }
    }

    @Override
    protected void handleDelete(HttpRequest request, HttpResponse response, HttpContext context, String path) {
    }

    @Override
    protected void handlePost(HttpRequest request, HttpResponse response, HttpContext context, String path) {
    }

    @Override
    protected void handlePut(HttpRequest request, HttpResponse response, HttpContext context, String path) {
    }

    @Override
    protected String getPath() {
        return "/qr";
    }
}
