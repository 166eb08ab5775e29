package app.server.handler.device;

import com.brivanix.kuaiya.recorder.R;

import android.Manifest;
import android.text.TextUtils;

import app.resource.ResourceUtil;
import app.events.ui.StatusUiNotifier;
import app.settings.prefs.SettingsPrefs;
import app.remote.control.RemoteControlManager;
import webshare.camera.handler.CameraPreviewHandler;
import app.web.handler.BaseRouteHandler;
import webshare.request.params.RequestBodyParams;
import webshare.request.params.RequestUriParams;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import com.brivanix.kuaiya.ws.component.camera.WsCameraManager;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;

/**
 * Remote camera from web:
 * preview, take picture, camera settings (ratio, speed, auto focus)
 * and flashlight.
 */
public class CameraHandler extends BaseRouteHandler {
	private int cameraPermission = -1;

	private void requestCameraPermission() {
		cameraPermission = -1;
		final BaseActivity baseActivity = ActivityTracker.getBaseActivity();
		if (baseActivity != null) {
			baseActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					baseActivity.requestPermission(
							Manifest.permission.CAMERA,
							ResourceUtil.getString(R.string.permission_explain_camera_remote),
							new PermissionCallback() {
								@Override
								public void onDenied(String... permission) {
									cameraPermission = 0;
								}

								@Override
								public void onGranted(String... permission) {
									cameraPermission = 1;
								}
							});
				}
			});
		} else {
			// With no tracked activity nobody can answer, so it counts as denied.
			cameraPermission = 0;
		}
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext context)
			throws HttpException, IOException {
		super.handle(request, response, context);
	}

	@Override
	protected void handleGet(HttpRequest request, HttpResponse response, HttpContext context, String path) {
		if (rejectIfDisabled(response)) {
			return;
		}

		if (path.startsWith("/v1/mobiles/camera/preview?_")) {
			CameraPreviewHandler.sendPreviewImage(request, response, context, path);
		} else if (path.startsWith("/v1/mobiles/camera/photo")) {
			RequestUriParams uriParams = new RequestUriParams(request);
			String location = uriParams.getParam("location");
			int cameraId = TextUtils.isEmpty(location) ? 1 : Integer.parseInt(location);
			CameraPreviewHandler.sendPicture(cameraId, request, response);
		} else {
			response.setStatusCode(HttpStatus.SC_BAD_REQUEST); //400
		}
	}

	@Override
	protected void handlePost(HttpRequest request, HttpResponse response, HttpContext context, String path) {
		if (rejectIfDisabled(response)) {
			return;
		}
		RequestBodyParams bodyParams = new RequestBodyParams(request);
		if (isCameraPath(path)) {
			requestCameraPermission();
			while (cameraPermission == -1) {
				try {
					Thread.sleep(500);
				} catch (Exception | Error e) {
					e.printStackTrace();
				}
			}

			if (cameraPermission == 0) {
				response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
				return;
			}
		}
		switch (path) {
			case "/v1/mobiles/camera/settings/speed":
				String speed = bodyParams.getDecodedParam("speed", false);
				RemoteControlManager.getInstance().setPreviewQuality(Integer.valueOf(speed));
				response.setStatusCode(HttpStatus.SC_OK);//200
				StatusUiNotifier.getInstance().notifyFinish();
				break;
			case "/v1/mobiles/camera/settings/ratio":
				String ratio = bodyParams.getDecodedParam("ratio", true);
				CameraPreviewHandler.startPreview(ratio, response);
				break;
			case "/v1/mobiles/camera":
				CameraPreviewHandler.handleCameraAction(Integer.parseInt(bodyParams.getParam("open")),
						bodyParams.getParam("ratio"), response);
				break;
			case "/v1/mobiles/camera/settings/autofocus":
				String auto = bodyParams.getDecodedParam("autofocus", false);
				boolean isAuto = !(TextUtils.isEmpty(auto) || !auto.equals("1"));
				WsCameraManager.getInstance().setIsAutoFocusAtPreview(isAuto);
				StatusUiNotifier.getInstance().notifyCancel();
				break;
			case "/v1/mobiles/camera/flashlight":
				CameraPreviewHandler.setFlashlight(Integer.valueOf(bodyParams.getParam("open")), response);
				break;
			default:
				response.setStatusCode(HttpStatus.SC_NOT_FOUND);//404
				break;
		}
	}

	private boolean rejectIfDisabled(HttpResponse response) {
		if (!SettingsPrefs.getInstance().isPrivacyAccessRemoteCamera()) {
			response.setStatusCode(HttpStatus.SC_FORBIDDEN);//403
			return true;
		}
		return false;
	}

	private boolean isCameraPath(String path) {
		return "/v1/mobiles/camera".equals(path) ||
				"/v1/mobiles/camera/flashlight".equals(path) ||
				"/v1/mobiles/camera/settings/autofocus".equals(path) ||
				"/v1/mobiles/camera/settings/speed".equals(path) ||
				"/v1/mobiles/camera/settings/ratio".equals(path);
	}

	@Override
	protected void handleDelete(HttpRequest request, HttpResponse response, HttpContext context,
								String path) {
	}

	@Override
	protected void handlePut(HttpRequest request, HttpResponse response, HttpContext context, String path) {

	}

	@Override
	protected String getPath() {
		return "/v1/mobiles/camera";
	}
}
