package app.server.handler.device;

import app.events.ui.TextNotifier;
import app.web.handler.BaseRouteHandler;
import webshare.request.params.RequestBodyParams;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;

public class ClipboardHandler extends BaseRouteHandler {
	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext context)
			throws HttpException, IOException {
		super.handle(request, response, context);
	}


	@Override
	protected void handlePost(HttpRequest request, HttpResponse response, HttpContext context, String path) {
		if (path.equals("/v1/mobiles/clipboard")) {
			String text = new RequestBodyParams(request).getParam("text");
			response.setStatusCode(HttpStatus.SC_OK);
			TextNotifier.getInstance().notifyText(text);
		}
	}

	@Override
	protected void handleDelete(HttpRequest request, HttpResponse response, HttpContext context,
			String path) {

	}

	@Override
	protected void handleGet(HttpRequest request, HttpResponse response, HttpContext context, String path) {

	}

	@Override
	protected void handlePut(HttpRequest request, HttpResponse response, HttpContext context, String path) {

	}

	@Override
	protected String getPath() {
		return "/v1/mobiles/clipboard";
	}
}
