package app.server.handler.auth;

import app.events.pair.PairNotifier;
import app.settings.prefs.SettingsPrefs;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.relay.RelayService.RelayController;
import app.share.session.ShareSession;
import app.web.handler.BaseRouteHandler;
import webshare.request.params.RequestUriParams;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;

public class VerifyHandler extends BaseRouteHandler {
	
	private volatile boolean waiting = true;
	private volatile boolean confirmed;
	
	private void confirmVerify(HttpRequest request, HttpResponse response, HttpContext context) {
		PairNotifier.getInstance().notifyEnabled(true);
		ShareSession.getInstance().startSharing(getRemoteAddress(context));
		response.setStatusCode(HttpStatus.SC_OK);
	}
	
	private void startVerify(final HttpRequest request, final HttpResponse response, final HttpContext context,
			final ClientInfo clientInfo) {
		PairNotifier callbacks = PairNotifier.getInstance();
		callbacks.notifyPair(clientInfo, new PairNotifier.PairCallback() {

			@Override
			public void onFirst() {
				waiting = false;
				confirmed = false;

			}

			@Override
			public void onSecond() {
				confirmed = true;
			}
		});
		awaitVerify(request, response, context);
	}
	
	private void awaitVerify(HttpRequest request, HttpResponse response, HttpContext context) {
		while (waiting) {
			if (confirmed) {
				try {
					confirmVerify(request, response, context);
				} catch (Exception | Error e) {
					e.printStackTrace();
				}
				waiting = false;
			}
		}
		if (!confirmed) {
			response.setStatusCode(HttpStatus.SC_FORBIDDEN);
			PairNotifier.getInstance().notifyEnabled(false);
			ShareSession.getInstance().setApMode(false);
		}
		waiting = true;
		confirmed = false;
	}
	
	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
		authRequired = false;
		super.handle(request, response, context);
	}

	@Override
	protected void handleGet(HttpRequest request, HttpResponse response, HttpContext context,
			String path) {
		ClientInfo clientInfo = new ClientInfo();
		String clientIP = getRemoteAddress(context);
		clientInfo.ip = clientIP;
		if (ShareSession.getInstance().hasSharedPaths() && !ShareSession.getInstance().hasSharedPath(clientIP)) {
			response.setStatusCode(HttpStatus.SC_FORBIDDEN);
			return;
		}
		if (ShareSession.getInstance().isApMode() && RelayController.getInstance().isRunning()) {
			response.setStatusCode(HttpStatus.SC_FORBIDDEN);
			ShareSession.getInstance().setApMode(false);
			return;
		}
		RequestUriParams uriParams = new RequestUriParams(request);
		clientInfo.deviceName = uriParams.getDecodedParam("os", false);
		String phoneClient = uriParams.getDecodedParam("isphone", false);
		ShareSession.getInstance().setPhoneClient(phoneClient.equals("1"));
		String ip = uriParams.getDecodedParam("requestip", false);
		ShareSession.getInstance().setRemoteAddress(ip);
		ShareSession.getInstance().setPeer(clientInfo);
		String browser = uriParams.getDecodedParam("browser", false);
		ShareSession.getInstance().setDirectory(browser);
		if (SettingsPrefs.getInstance().isShowAuthDialog()) {
			startVerify(request, response, context, clientInfo);
		} else {
			confirmVerify(request, response, context);
		}
	}


	@Override
	protected void handleDelete(HttpRequest request, HttpResponse response, HttpContext context,
			String path) {

	}

	@Override
	protected void handlePost(HttpRequest request, HttpResponse response, HttpContext context, String path) {

	}

	@Override
	protected void handlePut(HttpRequest request, HttpResponse response, HttpContext context, String path) {

	}

	@Override
	protected String getPath() {
		return "/v1/mobiles/verify";
	}
}
