package app.server.handler.device;

import app.events.message.MessageNotifier;
import app.push.notify.PushNotifyStore;
import app.web.handler.BaseRouteHandler;
import webshare.request.params.RequestBodyParams;
import app.http.responses.JsonResponses;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;

import org.json.JSONArray;

public class NotificationHandler extends BaseRouteHandler {
    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
        super.handle(request, response, context);
    }

    @Override
    protected void handleGet(HttpRequest request, HttpResponse response, HttpContext context, String path) {
        if (path.startsWith("/v1/mobiles/notification?_")) {
            JSONArray cachedPush = PushNotifyStore.getInstance().takePendingJson();
            if (cachedPush == null || cachedPush.length() <= 0) {
                // nothing pending, reply OK only
                response.setStatusCode(HttpStatus.SC_OK); //200
            } else {
                JsonResponses.writeArray(response, cachedPush);
                MessageNotifier.getInstance().notifyStarted();
            }
        }
    }

    @Override
    protected void handlePost(HttpRequest request, HttpResponse response, HttpContext context, String path) {

    }

    @Override
    protected void handleDelete(HttpRequest request, HttpResponse response, HttpContext context, String path) {

    }

    @Override
    protected void handlePut(HttpRequest request, HttpResponse response, HttpContext context, String path) {
        if (path.lastIndexOf("/v1/mobiles/notification/") != -1) {
            String lastPart = path.substring(path.lastIndexOf("/") + 1);
            int open = Integer.parseInt(new RequestBodyParams(request).getParam("enable"));
            boolean enable = open == 1;
            PushNotifyStore.getInstance().updatePushNotify(lastPart, enable);
            response.setStatusCode(HttpStatus.SC_OK);
        } else {
            response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
        }
    }

    @Override
    protected String getPath() {
        return "/v1/mobiles/notification";
    }
}
