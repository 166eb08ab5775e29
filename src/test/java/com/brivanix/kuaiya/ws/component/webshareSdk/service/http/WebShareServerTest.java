package com.brivanix.kuaiya.ws.component.webshareSdk.service.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.widget.TextView;

import app.AppContext;
import app.device.SystemServices;
import app.events.core.IntNotifier;
import app.events.pair.PairNotifier;
import app.remote.control.RemoteControlManager;
import app.server.handler.auth.ClientInfo;
import app.share.inbox.InboxPathManager;
import app.share.session.ShareSession;
import app.webshare.WebShareSdk;
import app.ws.server.WsEventDispatcher;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.setting.inbox.InboxSettingActivity;
import com.brivanix.kuaiya.ws.component.view.itemview.SwitchItemView;
import com.brivanix.kuaiya.web.ui.link.privacy.PrivacyActivity;
import com.brivanix.kuaiya.web.ui.message.clipboard.MessageClipboard;
import com.brivanix.kuaiya.web.ui.message.model.DmMessage;
import com.brivanix.kuaiya.web.ui.send.animation.UploadManager;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.listen_notification.NotificationInfo;
import com.brivanix.kuaiya.ws.component.listen_notification.NotificationListenerManager;
import com.brivanix.kuaiya.ws.component.screen_projection.RequestScreenCaptureActivity;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareFile;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareManager;
import c.a.a.a.b.j0.inbox.InboxManager;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpVersion;
import cz.msebera.android.httpclient.message.BasicHttpResponse;
import webshare.camera.handler.CameraPreviewHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The phone's web and WebSocket servers for real on 127.0.0.1: pairing, then download, upload (into
 * the inbox index) and web pages; the page's sockets, notifications and screen channel.
 */
@RunWith(RobolectricTestRunner.class)
public class WebShareServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private int answers;

    private static File write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
        return f;
    }

    /** Sends the request off the main thread and runs the main looper (the pairing dialog) meanwhile. */
    private static String[] call(final String method, final String path, final String range, final String multipartDir, final String upload) throws Exception {
        return call(method, path, range, multipartDir, upload, "up.txt");
    }

    private static String[] call(final String method, final String path, final String range, final String multipartDir, final String upload, final String name) throws Exception {
        FutureTask<String[]> task = new FutureTask<>(new Callable<String[]>() {
            @Override
            public String[] call() throws Exception {
                HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + WebShareServer.getPort() + path).openConnection();
                c.setRequestMethod(method);
                c.setRequestProperty("User-Agent", "Firefox");
                if (range != null) {
                    c.setRequestProperty("Range", range);
                }
                if (upload != null && multipartDir == null) {
                    c.setDoOutput(true);
                    c.getOutputStream().write(upload.getBytes("UTF-8"));
                } else if (upload != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
                    String body = "--XyZ\r\nContent-Disposition: form-data; name=\"path\"\r\n\r\n" + multipartDir
                            + "\r\n--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n"
                            + "Content-Type: text/plain\r\n\r\n" + upload + "\r\n--XyZ--\r\n";
                    c.getOutputStream().write(body.getBytes("UTF-8"));
                }
                int code = c.getResponseCode();
                InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] b = new byte[4096];
                    for (int n; (n = in.read(b)) > 0; ) {
                        out.write(b, 0, n);
                    }
                }
                return new String[]{String.valueOf(code), out.toString("UTF-8"), String.valueOf(c.getHeaderField("Content-Range"))};
            }
        });
        new Thread(task).start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return task.get();
    }

    private void startWebShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app, false);
        final File inbox = tmp.newFolder("inbox");
        InboxPathManager.getInstance().setInboxFolderListener(new InboxPathManager.InboxFolderListener() {
            @Override
            public String resolveFolder(String extension) {
                return inbox.getPath();
            }
        });
        WebShareSdk.getInstance().start(app);
        // WebShareService's part: Robolectric's bindService creates no service
        if (WebShareServer.getInstance().getState() == Thread.State.NEW) {
            WebShareServer.getInstance().start();
        }
        for (int i = 0; i < 500 && WebShareServer.getPort() == 0; i++) {
            Thread.sleep(20);
        }
    }

    /** A socket of the page: each text it gets, and its closing code, go to the queue after its path. */
    private static WebSocketClient open(int port, final String path, final ArrayBlockingQueue<String> got) throws Exception {
        WebSocketClient socket = new WebSocketClient(new URI("ws://127.0.0.1:" + port + path)) {
            public void onOpen(ServerHandshake handshake) {
            }

            public void onMessage(String message) {
                got.offer(path + " " + message);
            }

            public void onClose(int code, String reason, boolean remote) {
                got.offer(path + " closed " + code);
            }

            public void onError(Exception ex) {
            }
        };
        // a refused socket may already be closed again when this returns
        socket.connectBlocking(10, TimeUnit.SECONDS);
        return socket;
    }

    @Test(timeout = 60000)
    public void theServiceStartsTheServerAgainAfterItWasStopped() throws Exception {
        startWebShare();
        WebShareServer first = WebShareServer.getInstance();
        Robolectric.buildService(WebShareService.class).create().destroy();
        first.join(10000);
        ArrayBlockingQueue<Integer> states = new ArrayBlockingQueue<>(10);
        IntNotifier.getInstance().add(states::offer);
        Robolectric.buildService(WebShareService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(2), states.poll(10, TimeUnit.SECONDS)); // listening
        assertEquals("var ping=true", call("GET", "/ping", null, null, null)[1]);
    }

    @Test(timeout = 60000)
    public void pairedBrowserDownloadsUploadsAndGetsPages() throws Exception {
        startWebShare();

        assertEquals("var ping=true", call("GET", "/ping", null, null, null)[1]);
        assertEquals("401", call("GET", "/v1/mobiles/storages/files?path=/x", null, null, null)[0]);

        // the phone user refuses the first browser and accepts the second
        PairNotifier.getInstance().add(new PairNotifier.PairListener() {
            @Override
            public void onPair(ClientInfo clientInfo, PairNotifier.PairCallback callback) {
                if (answers++ == 0) {
                    callback.onFirst();
                } else {
                    callback.onSecond();
                }
            }

            @Override
            public void onEnabled(boolean enabled) {
            }
        });
        String verify = "/v1/mobiles/verify?os=Linux&isphone=0&requestip=127.0.0.1&browser=Firefox";
        assertEquals("403", call("GET", verify, null, null, null)[0]);
        assertEquals("200", call("GET", verify, null, null, null)[0]);
        assertTrue(ShareSession.getInstance().hasSharedPath("127.0.0.1"));

        // the page learns the WebSocket port and its messages reach the app by socket path
        int wsPort = new JSONObject(call("GET", "/v1/mobiles/websocketserver", null, null, null)[1]).getInt("port");
        final ArrayBlockingQueue<String> messages = new ArrayBlockingQueue<>(1);
        WsEventDispatcher.getInstance().add(new WsEventDispatcher.WsEventListener() {
            @Override
            public void onMessage(String uri, String message) {
                messages.offer(uri + " " + message);
            }

            @Override
            public void onOpened(String uri, WebSocket socket) {
            }

            @Override
            public void onClosed(String uri, WebSocket socket) {
            }
        });
        WebSocketClient page = new WebSocketClient(new URI("ws://127.0.0.1:" + wsPort + "/v1/mobiles/linkstate")) {
            public void onOpen(ServerHandshake handshake) {
                send("alive");
            }

            public void onMessage(String message) {
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception ex) {
            }
        };
        page.connectBlocking();
        assertEquals("/v1/mobiles/linkstate alive", messages.poll(10, TimeUnit.SECONDS));
        page.closeBlocking();

        File data = write(tmp.newFile("data.txt"), "0123456789");
        String[] part = call("GET", "/v1/mobiles/storages/files?path=" + URLEncoder.encode(data.getPath(), "UTF-8"), "bytes=3-", null, null);
        assertEquals("206", part[0]);
        assertEquals("3456789", part[1]);
        assertEquals("bytes 3-9/10", part[2]);

        // a file shared by QR code goes to whoever has the code, paired or not
        QrShareFile shared = new QrShareFile(false, false, false);
        shared.mPath = data.getPath();
        QrShareManager.INSTANCE.setSharedFile(shared);
        String code = QrShareManager.INSTANCE.getSharedCode();
        assertEquals("0123456789", call("GET", "/qr" + code, null, null, null)[1]);
        assertEquals("404", call("GET", "/qr" + (code.equals("000") ? "001" : "000"), null, null, null)[0]);

        File dir = tmp.newFolder("uploads");
        String dirParam = URLEncoder.encode(dir.getPath(), "UTF-8");
        assertEquals("200", call("POST", "/v1/mobiles/storages/files", null, dirParam, "hello")[0]);
        assertEquals("200", call("POST", "/v1/mobiles/storages/files", null, dirParam, "again!!")[0]);
        File first = new File(dir, "up.txt");
        File second = new File(dir, "up_1.txt");
        assertEquals("hello", new String(java.nio.file.Files.readAllBytes(first.toPath()), "UTF-8"));
        // the inbox index: documents by name, by size, and gone files drop out (entries are put
        // again here, as the upload's own notice may come before the index has started listening)
        InboxManager inboxDb = InboxManager.getInstance();
        inboxDb.replaceEntry(first.getPath(), first);
        inboxDb.replaceEntry(second.getPath(), second);
        assertEquals(Arrays.asList(first, second), inboxDb.listFiles(4, 0));
        assertEquals(Arrays.asList(second, first), inboxDb.listFiles(4, 2));
        assertEquals(0, inboxDb.countFiles(1));
        second.delete();
        assertEquals(1, inboxDb.countFiles(4));
        // a form part named "name" after the file is read through to the form's end
        assertEquals("200", call("POST", "/v1/mobiles/storages/files", null, dirParam,
                "named\r\n--XyZ\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\nnamed.txt", "named.txt")[0]);
        assertEquals("named", new String(java.nio.file.Files.readAllBytes(new File(dir, "named.txt").toPath()), "UTF-8"));

        // with "open received APKs" on, an uploaded APK is answered and the install prompt shows
        InboxSettingActivity settings = Robolectric.buildActivity(InboxSettingActivity.class).setup().get();
        ((SwitchItemView) settings.findViewById(R.id.switchitemview_autoopenapk)).setChecked(true);
        assertEquals("200", call("POST", "/v1/mobiles/storages/files", null, dirParam, "PK", "app.apk")[0]);
        shadowOf(Looper.getMainLooper()).idle();
        TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.textview_message);
        assertTrue(prompt.isShown());
        assertEquals(settings.getString(R.string.install_app_tips), prompt.getText().toString());

        String root = InboxPathManager.getWebShareRoot();
        write(new File(root, "index.html"), "<html>home</html>");
        write(new File(root, "js/app.js"), "var a;");
        assertEquals("<html>home</html>", call("GET", "/", null, null, null)[1]);
        assertEquals("var a;", call("GET", "/js/app.js", null, null, null)[1]);
        assertEquals("404", call("GET", "/js/%2e%2e/%2e%2e/secret", null, null, null)[0]);
    }

    /**
     * The page's sockets: what the phone's send and messages screens send reaches them and the file
     * is then fetched by its path; a notification posted before the page's first poll waits for it;
     * the screen channel asks the phone for the capture only while screen share is allowed.
     */
    @Test(timeout = 60000)
    public void phoneSendsReachThePageSocketsAndTheScreenChannelFollowsTheSwitch() throws Exception {
        startWebShare();
        ShareSession.getInstance().startSharing("127.0.0.1");
        int wsPort = -1;
        while (wsPort <= 0) {
            wsPort = new JSONObject(call("GET", "/v1/mobiles/websocketserver", null, null, null)[1]).getInt("port");
        }

        NotificationInfo note = new NotificationInfo();
        note.packageName = "com.chat";
        note.contentText = "lunch?";
        NotificationListenerManager.getInstance().notifyPosted(note);
        JSONArray notes = new JSONArray(call("GET", "/v1/mobiles/notification?_=1", null, null, null)[1]);
        assertEquals("lunch?", notes.getJSONObject(0).getString("contenttext"));
        // the page mutes the app: its later notifications stay on the phone
        assertEquals("200", call("PUT", "/v1/mobiles/notification/com.chat", null, null, "enable=0")[0]);
        NotificationListenerManager.getInstance().notifyPosted(note);
        assertEquals("", call("GET", "/v1/mobiles/notification?_=2", null, null, null)[1]);
        // a title given as styled text is kept, not replaced by the ticker
        Notification styled = new Notification();
        styled.extras.putCharSequence(Notification.EXTRA_TITLE, new SpannableString("Ann"));
        assertEquals("Ann", NotificationInfo.fromStatusBarNotification(new StatusBarNotification("com.chat", "com.chat", 1, null, 0, 0, 0, styled, Process.myUserHandle(), 0)).contentTitle);

        // with no screen to ask the phone's user on, opening the camera is refused instead of waiting forever
        ActivityTracker.setBaseActivity(null);
        ActivityTracker.setCurrentActivity(null);
        assertEquals("500", call("POST", "/v1/mobiles/camera", null, null, "open=1")[0]);
        // the preview handler's own check, on a thread of its own so that a hang fails in time
        HttpResponse camera = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        FutureTask<Void> opening = new FutureTask<>(() -> CameraPreviewHandler.handleCameraAction(1, "", camera), null);
        new Thread(opening).start();
        opening.get(10, TimeUnit.SECONDS);
        assertEquals(500, camera.getStatusLine().getStatusCode());

        ArrayBlockingQueue<String> got = new ArrayBlockingQueue<>(10);
        open(wsPort, "/v1/mobiles/upload", got);
        open(wsPort, "/v1/mobiles/clipboard", got);
        while (!RemoteControlManager.getInstance().isChannelOpen(3) || !RemoteControlManager.getInstance().isChannelOpen(4)) {
            Thread.sleep(20);
        }
        File photo = write(tmp.newFile("photo.txt"), "from the phone");
        UploadManager.getInstance().uploadFile(photo, 0);
        String upload = got.poll(10, TimeUnit.SECONDS);
        assertTrue(upload.startsWith("/v1/mobiles/upload "));
        String path = new JSONArray(upload.substring(upload.indexOf(' ') + 1)).getJSONObject(0).getString("path");
        assertEquals("from the phone", call("GET", "/v1/mobiles/storages/files?path=" + URLEncoder.encode(path, "UTF-8"), null, null, null)[1]);
        assertTrue(MessageClipboard.getInstance().sendMessage(new DmMessage(3, "see you", false)));
        assertEquals("/v1/mobiles/clipboard [\"see you\"]", got.poll(10, TimeUnit.SECONDS));

        // the phone's user turns screen share off on the privacy screen, then on again
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        privacy.findViewById(R.id.selectitemview_screen_share).performClick();
        open(wsPort, "/v1/mobiles/screen", got);
        assertEquals("/v1/mobiles/screen closed " + CloseFrame.POLICY_VALIDATION, got.poll(10, TimeUnit.SECONDS));
        privacy.findViewById(R.id.selectitemview_screen_share).performClick();
        Intent capture = SystemServices.getMediaProjectionManager(privacy).createScreenCaptureIntent();
        shadowOf(privacy.getPackageManager()).addActivityIfNotPresent(capture.getComponent());
        open(wsPort, "/v1/mobiles/screen", got);
        Intent asked = null;
        for (int i = 0; i < 500 && asked == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            asked = shadowOf(privacy).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(RequestScreenCaptureActivity.class.getName(), asked.getComponent().getClassName());
        assertTrue(RemoteControlManager.getInstance().isChannelOpen(5));
    }
}
