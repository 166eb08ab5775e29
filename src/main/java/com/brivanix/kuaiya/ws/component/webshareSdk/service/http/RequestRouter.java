/*
 * Chooses which route handler serves each incoming HTTP request, judged only by the request URI.
 * lookup walks a fixed chain of exact and prefix tests, and the first test that matches wins.
 * getHandler then returns the handler stored at that route's slot in a 19-slot array, building it
 * on first use so that every later request to the same route reuses one instance. One shared
 * router comes from getInstance, and the server passes it to its HTTP service as the mapper.
 */
package com.brivanix.kuaiya.ws.component.webshareSdk.service.http;

import app.server.apk.ApkHandler;
import app.web.handler.BaseRouteHandler;
import app.server.handler.device.CameraHandler;
import app.server.handler.device.ClipboardHandler;
import app.server.handler.device.NotificationHandler;
import app.server.handler.device.WebSocketServerHandler;
import app.server.handler.media.AppsHandler;
import app.server.handler.media.AudiosHandler;
import app.server.handler.media.AuthIndexHandler;
import app.server.handler.media.ImagesHandler;
import app.server.handler.media.InfosHandler;
import app.server.handler.media.LinkStateHandler;
import app.server.handler.media.LinkTypeHandler;
import app.server.handler.media.PingHandler;
import app.server.handler.media.StaticFileHandler;
import app.server.handler.media.StorageFilesHandler;
import app.server.handler.media.StorageHandler;
import app.server.handler.media.VideoHandler;
import app.server.handler.auth.VerifyHandler;

import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.protocol.HttpRequestHandler;
import cz.msebera.android.httpclient.protocol.HttpRequestHandlerMapper;

public class RequestRouter implements HttpRequestHandlerMapper {

    /**
     * Single shared router, created lazily by getInstance.
     */
    private static RequestRouter instance;

    private BaseRouteHandler[] handlers;//数组中的下标对应的路由处理类是固定的

    /**
     * Slot numbers for the handlers array. Each value from 0 to 18 must stay below the array size
     * set in the constructor and must have a case in getHandler.
     */
    private static final int PING_INDEX = 0;
    private static final int LINK_TYPE_INDEX = 1;
    private static final int VERIFY_INDEX = 2;
    private static final int LINK_STATE_INDEX = 3;
    private static final int AUTH_INDEX = 4;
    private static final int INFOS_INDEX = 5;
    private static final int IMAGES_INDEX = 6;
    private static final int AUDIOS_INDEX = 7;
    private static final int VIDEOS_INDEX = 8;
    private static final int APPS_INDEX = 9;
    private static final int STORAGE_FILES_INDEX = 10;
    private static final int STORAGES_INDEX = 11;
    private static final int WEBSOCKET_SERVER_INDEX = 12;
    private static final int CAMERA_INDEX = 13;
    private static final int NOTIFICATION_INDEX = 14;
    private static final int CLIPBOARD_INDEX = 15;
    private static final int APK_INDEX = 16;
    private static final int QR_INDEX = 17;
    private static final int STATIC_FILE_INDEX = 18;

    /**
     * Returns the cached handler for a slot and creates it on the first call. The index must be
     * one of the slot constants: anything outside 0 to 18 throws ArrayIndexOutOfBoundsException,
     * and a slot with no matching case would store and return null.
     */
    private BaseRouteHandler getHandler(int index) {
        BaseRouteHandler handler = handlers[index];
        if (handler == null) {
            switch (index) {
                case PING_INDEX:
                    handler = new PingHandler();
                    break;
                case LINK_TYPE_INDEX:
                    handler = new LinkTypeHandler();
                    break;
                case LINK_STATE_INDEX:
                    handler = new LinkStateHandler();
                    break;
                case AUTH_INDEX:
                    handler = new AuthIndexHandler();
                    break;
                case VERIFY_INDEX:
                    handler = new VerifyHandler();
                    break;
                case APK_INDEX:
                    handler = new ApkHandler();
                    break;
                case STATIC_FILE_INDEX:
                    handler = new StaticFileHandler();
                    break;
                case INFOS_INDEX:
                    handler = new InfosHandler();
                    break;
                case IMAGES_INDEX:
                    handler = new ImagesHandler();
                    break;
                case AUDIOS_INDEX:
                    handler = new AudiosHandler();
                    break;
                case VIDEOS_INDEX:
                    handler = new VideoHandler();
                    break;
                case APPS_INDEX:
                    handler = new AppsHandler();
                    break;
                case STORAGE_FILES_INDEX:
                    handler = new StorageFilesHandler();
                    break;
                case STORAGES_INDEX:
                    handler = new StorageHandler();
                    break;
                case WEBSOCKET_SERVER_INDEX:
                    handler = new WebSocketServerHandler();
                    break;
                case CAMERA_INDEX:
                    handler = new CameraHandler();
                    break;
                case NOTIFICATION_INDEX:
                    handler = new NotificationHandler();
                    break;
                case CLIPBOARD_INDEX:
                    handler = new ClipboardHandler();
                    break;
                case QR_INDEX:
                    handler = new com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrHandler();
                    break;
            }
            // Because of this cache, the first /ping request builds a PingHandler and every later
            // /ping request gets that same object.
            handlers[index] = handler;
        }
        return handler;
    }

    public RequestRouter() {
        // Size 19 covers the slot constants 0 through 18, so a new route needs both a larger array
        // and a new constant.
        handlers = new BaseRouteHandler[19];
    }

    /**
     * Double-checked creation: the unlocked test skips locking once the router exists, and the
     * second test inside the lock stops two threads that both saw null from each building one.
     */
    public static RequestRouter getInstance() {
        if (instance == null) {
            synchronized (RequestRouter.class) {
                if (instance == null) {
                    instance = new RequestRouter();
                }
            }
        }
        return instance;
    }

    @Override
    public HttpRequestHandler lookup(final HttpRequest httpRequest)  {
        // This is the request URI as sent, including any query string, so the exact-match tests
        // below fail when a query is present. For example, /apk?x=1 is not equal to /apk and falls
        // through to the static-file handler at the end.
        String path = httpRequest.getRequestLine().getUri();

        // Order matters because a prefix test matches anything that begins with it: /ping also
        // matches /pings, and each route is tried only if every earlier test failed.
        if (path.startsWith("/ping")) {
            return getHandler(PING_INDEX);
        } else if (path.equals("/v1/mobiles/linktype")) {
            return getHandler(LINK_TYPE_INDEX);
        } else if (path.startsWith("/v1/mobiles/verify")) {
            return getHandler(VERIFY_INDEX);
        } else if (path.equals("/v1/mobiles/linkstate")) {
            return getHandler(LINK_STATE_INDEX);
        }  else if (path.equals("/") || path.equals("/index.html")||path.equals("/index_phone.html")) {
            return getHandler(AUTH_INDEX);
        }
        else if (path.startsWith("/v1/mobiles/infos")) {
            return getHandler(INFOS_INDEX);
        } else if (path.startsWith("/v1/mobiles/images")) {
            return getHandler(IMAGES_INDEX);
        } else if (path.startsWith("/v1/mobiles/audios")) {
            return getHandler(AUDIOS_INDEX);
        } else if (path.startsWith("/v1/mobiles/videos")) {
            return getHandler(VIDEOS_INDEX);
        } else if (path.startsWith("/v1/mobiles/apps")) {
            return getHandler(APPS_INDEX);
        }
        else if (path.startsWith("/v1/mobiles/storages/files")) {
            return getHandler(STORAGE_FILES_INDEX);
        }
        else if (path.startsWith("/v1/mobiles/storages")) {
            return getHandler(STORAGES_INDEX);
        }
        else if (path.equals("/v1/mobiles/websocketserver")) {
            return getHandler(WEBSOCKET_SERVER_INDEX);
        }
        else if (path.startsWith("/v1/mobiles/camera")) {
            return getHandler(CAMERA_INDEX);
        }
        else if (path.startsWith("/v1/mobiles/notification")) {
            return getHandler(NOTIFICATION_INDEX);
        }
        else if (path.startsWith("/v1/mobiles/clipboard")) {
            return getHandler(CLIPBOARD_INDEX);
        }
        else if (path.equals("/apk")) {
            return getHandler(APK_INDEX);
        }
        else if(path.startsWith("/qr")) {
            return getHandler(QR_INDEX);
        }
        else if (path.startsWith("/")) {
            return getHandler(STATIC_FILE_INDEX);
        }
        // Reached only when the URI does not start with a slash, such as an absolute URI or an
        // asterisk request target.
        return null;
    }
}
