/*
 * Base for the route handlers: an HttpRequestHandler that checks the caller, then dispatches by
 * HTTP method to the four abstract handle* methods, with the raw request URI as their last
 * argument. The constructor sets authRequired to true. Subclasses that serve unlinked callers
 * clear it in their handle override before calling super.handle. A caller passes the check when
 * ShareSession has a shared path for its remote IP, and any exception in the check or dispatch is
 * logged and swallowed, leaving whatever status was already set.
 */
package app.web.handler;

import app.share.session.ShareSession;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.impl.DefaultHttpServerConnection;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.protocol.HttpRequestHandler;

import java.io.IOException;
import java.net.URLDecoder;

public abstract class BaseRouteHandler implements HttpRequestHandler {

    /**
     * Not reset between requests; subclasses that clear it do so at the start of each handle call.
     */
    protected boolean authRequired;

    public BaseRouteHandler() {
        getClass().getSimpleName();
        authRequired = true;
    }

    /**
     * Writes a 401 response if the request targets this route, otherwise a 404.
     */
    private void denyUnauthorized(HttpRequest request, HttpResponse response) throws HttpException, IOException {
        String path = getPath();
        if (path.contains("*")) {
            path = path.replace("*", "");
        }
        String decodedUri = getDecodedUri(request);
        // The route prefix decides the code: an unlinked caller asking AppsHandler for
        // "/v1/mobiles/apps?_=1" gets 401 with a text body, while a URI outside the prefix gets
        // 404.
        if (decodedUri.startsWith(path)) {
            response.setEntity(new StringEntity("Authentication failed!", "UTF-8"));
            response.setStatusCode(401);
        } else {
            response.setStatusCode(404);
        }
    }

    /**
     * Dispatches the request to the matching handle* method based on the HTTP method.
     */
    private void dispatchByMethod(HttpRequest request, HttpResponse response, HttpContext context, String method, String uri) {
        // Method names are compared case-sensitively, so only upper-case GET, PUT, POST and DELETE
        // are dispatched; HEAD, OPTIONS and the rest get 404.
        if (method.equals("GET")) {
            handleGet(request, response, context, uri);
        } else if (method.equals("PUT")) {
            handlePut(request, response, context, uri);
        } else if (method.equals("POST")) {
            handlePost(request, response, context, uri);
        } else if (method.equals("DELETE")) {
            handleDelete(request, response, context, uri);
        } else {
            response.setStatusCode(404);
        }
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws IOException, HttpException {
        try {
            String method = request.getRequestLine().getMethod();
            String uri = request.getRequestLine().getUri();
            if (authRequired && !ShareSession.getInstance()
                    .hasSharedPath(getRemoteAddress(context))) {
                denyUnauthorized(request, response);
            } else {
                dispatchByMethod(request, response, context, method, uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String getRemoteAddress(HttpContext context) {
        // Casts the connection stored under "http.connection" to DefaultHttpServerConnection and
        // returns the peer's IP as text, the value ShareSession's path checks compare against.
        return ((DefaultHttpServerConnection) context.getAttribute("http.connection")).getRemoteAddress()
                .getHostAddress();
    }

    protected String getDecodedUri(HttpRequest request) throws HttpException, IOException {
        // Decodes the whole URI, query included, and URLDecoder turns '+' into a space; a
        // malformed escape such as "%zz" throws IllegalArgumentException.
        return URLDecoder.decode(request.getRequestLine()
                .getUri(), "UTF-8");
    }

    /**
     * In each handle* method, the last parameter is the undecoded request URI, not the HTTP verb.
     */
    protected abstract void handleDelete(HttpRequest rawRequest, HttpResponse rawResponse, HttpContext context, String method);

    protected abstract void handleGet(HttpRequest request, HttpResponse rawResponse, HttpContext context, String method);

    protected abstract void handlePost(HttpRequest request, HttpResponse rawResponse, HttpContext context, String method);

    protected abstract void handlePut(HttpRequest request, HttpResponse rawResponse, HttpContext context, String method);

    /**
     * The route prefix this handler serves; here it is used only to choose between 401 and 404 for
     * unlinked callers.
     */
    protected abstract String getPath();
}
