package app.server.handler.device;

import app.share.session.ShareSession;
import app.web.handler.BaseRouteHandler;
import app.http.responses.JsonResponses;
import app.ws.server.WsServerManager;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the web client the ip and port of the web socket server.
 */
public class WebSocketServerHandler extends BaseRouteHandler {
	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
		super.handle(request, response, context);
	}

	@Override
	protected void handleGet(HttpRequest request, HttpResponse response, HttpContext context, String path) {
		if (path.equals("/v1/mobiles/websocketserver")) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("ip", ShareSession.getInstance().getLocalAddress());
				jsonObject.put("port", WsServerManager.getInstance().getPort());
				JsonResponses.writeObject(response, jsonObject);
			} catch (JSONException e) {
				response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
				e.printStackTrace();
			}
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
		return "/v1/mobiles/websocketserver";
	}
}
