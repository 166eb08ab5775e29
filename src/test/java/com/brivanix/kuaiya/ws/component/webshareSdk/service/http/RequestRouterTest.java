package com.brivanix.kuaiya.ws.component.webshareSdk.service.http;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.server.handler.auth.VerifyHandler;
import app.server.handler.media.AuthIndexHandler;
import app.server.handler.media.LinkTypeHandler;
import app.server.handler.media.PingHandler;
import app.server.handler.media.StaticFileHandler;
import app.server.handler.media.StorageFilesHandler;
import app.server.handler.media.StorageHandler;

import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrHandler;

import cz.msebera.android.httpclient.message.BasicHttpRequest;
import cz.msebera.android.httpclient.protocol.HttpRequestHandler;

import org.junit.Test;

public class RequestRouterTest {

    private static HttpRequestHandler route(String uri) {
        return RequestRouter.getInstance().lookup(new BasicHttpRequest("GET", uri));
    }

    @Test
    public void prefixRoutesTakeQueriesExactRoutesDoNot() {
        assertTrue(route("/ping?_=1") instanceof PingHandler);
        assertTrue(route("/v1/mobiles/verify?os=x") instanceof VerifyHandler);
        assertTrue(route("/v1/mobiles/linktype") instanceof LinkTypeHandler);
        // equals-routes miss when a query is present and fall through to the static files
        assertTrue(route("/v1/mobiles/linktype?_=1") instanceof StaticFileHandler);
        assertTrue(route("/v1/mobiles/storages/files?path=/a") instanceof StorageFilesHandler);
        assertTrue(route("/v1/mobiles/storages?path=/a") instanceof StorageHandler);
        assertTrue(route("/index_phone.html") instanceof AuthIndexHandler);
        assertTrue(route("/qr042") instanceof QrHandler);
        assertTrue(route("/css/app.css") instanceof StaticFileHandler);
        assertNull(route("http://host/ping"));
        assertSame(route("/ping"), route("/pingx"));
    }
}
