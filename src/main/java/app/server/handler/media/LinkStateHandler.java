/*
 * Implements a long poll that tells a client when no link remains, plus a DELETE that lets the
 * primary client clear the session. GET blocks in half-second steps while ConnectionKeeper's last
 * activity is recent. The static linking flag, read through isLinking, is true for that whole
 * time. authRequired is cleared, so both requests skip the base linked-client check.
 */
package app.server.handler.media;

import app.events.ui.ClearNotifier;
import app.share.session.ConnectionKeeper;
import app.share.session.ShareSession;
import app.web.handler.BaseRouteHandler;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class LinkStateHandler extends BaseRouteHandler {
    /**
     * Static, so it is shared by all instances and tells whether a poll is currently running.
     */
    private static boolean linking;

    public static boolean isLinking() {
        return linking;
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        authRequired = false;
        super.handle(request, response, context);
    }

    @Override
    protected void handleDelete(HttpRequest request, HttpResponse response, HttpContext context, String method) {
        // Only the address equal to ShareSession's primary path may clear the session; any other
        // caller gets 403.
        if (getRemoteAddress(context).equals(ShareSession.getInstance()
                .getPrimaryPath())) {
            response.setStatusCode(200);
            ClearNotifier.getInstance().notifyClear();
        } else {
            response.setStatusCode(403);
        }
    }

    @Override
    protected void handleGet(HttpRequest request, HttpResponse response, HttpContext context, String method) {
        linking = true;
        // Stays 0 unless the no-link branch ran, which makes the timeout answer below be skipped.
        int answered = 0;
        ConnectionKeeper.getInstance()
                .resetTimer(0);
        // answers "401" as soon as no client is linked any more, or "408" after 27 s without activity
        while (System.currentTimeMillis() - ConnectionKeeper.getInstance()
                .getLastActiveTime() < 27000) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The link check runs after each 500 ms sleep, so a lost link is noticed within about
            // half a second; an interrupted sleep is only logged and the loop goes on.
            if (!ShareSession.getInstance()
                    .hasSharedPaths()) {
                try {
                    response.setEntity(new StringEntity("401"));
                    response.setStatusCode(200);
                    answered = 1;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    answered = 1;
                }
                break;
            }
        }
        // Reached when the activity window expires. Both outcomes use status 200 and carry the
        // result as body text, so a client reads "401" or "408" from the body, not from the
        // status.
        if (answered == 0) {
            try {
                response.setEntity(new StringEntity("408"));
                response.setStatusCode(200);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Cleared after either outcome so isLinking reports false once the answer is set.
        linking = false;
    }

    @Override
    protected void handlePost(HttpRequest request, HttpResponse response, HttpContext context, String method) {
    }

    @Override
    protected void handlePut(HttpRequest request, HttpResponse response, HttpContext context, String method) {
    }

    @Override
    protected String getPath() {
        return "/v1/mobiles/linkstate";
    }
}
