/*
 * Connects the web-share server's event notifiers to app-side reactions. Most reactions are
 * analytics logging through LogUtil, and a few show dialogs, capture clipboard text, scan media or
 * choose save paths for camera images and inbox files. start() installs the inbox folder resolver
 * at once, starts WebShareSdk, and queues registerHandlers() on TaskExecutor; that method creates
 * a TaskRegistry and registers one listener per notifier through it. stop() bumps the shared
 * generation counter and cancels the registry's registrations before stopping the SDK. The counter
 * is read and written only under the instance lock, so a registration queued by an earlier start()
 * cannot run after a later start() or stop().
 */
package com.brivanix.kuaiya.web.application;

import android.app.Dialog;
import android.view.View;

import app.data.TaskRegistry;
import app.feature.FileTypeUtils;
import app.feature.LogUtil;
import app.storage.PathManager;
import app.webshare.WebShareSdk;
import app.events.pair.PairNotifier;
import app.share.qr.QrShareReport;
import app.events.toggle.ToggleNotifier;
import app.events.ui.ClearNotifier;
import app.events.ui.LabelNotifier;
import app.events.ui.MediaNotifier;
import app.events.ui.ResetNotifier;
import app.events.ui.StatusUiNotifier;
import app.events.ui.TextNotifier;
import webshare.camera.handler.CameraPreviewHandler;
import app.server.handler.auth.ClientInfo;
import app.share.inbox.InboxPathManager;
import app.share.session.ShareSession;
import app.clipboard.ClipboardUtils;
import app.concurrent.MainHandler;
import app.env.TaskExecutor;
import app.cache.dirs.FileUtils;
import app.file.media.MediaScanner;
import app.resource.ResourceUtil;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.camera.CameraActivity;
import com.brivanix.kuaiya.web.ui.message.MessageActivity;
import com.brivanix.kuaiya.web.ui.message.MessageFragment;
import com.brivanix.kuaiya.web.ui.message.clipboard.MessageClipboard;
import com.brivanix.kuaiya.web.ui.message.model.DmMessage;
import com.brivanix.kuaiya.web.ui.send.state.SendStateHelper;
import com.brivanix.kuaiya.web.ui.setting.SettingPreferences;
import com.brivanix.kuaiya.web.ui.setting.filemanage.FileManageSettingActivity;
import com.brivanix.kuaiya.web.ui.useRecord.stats.UseRecordManager;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.webshareSdk.manager.cameraview.CameraViewManager;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareManager;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Used as a shared instance through getInstance(). The generation counter and dispatcher belong to
 * that object, so start() and stop() must go through the same instance for stop() to cancel what
 * start() registered.
 */
public class WebHandlerRegistry {

    /**
     * Created lazily on the first getInstance() call.
     */
    private static WebHandlerRegistry instance;

    /**
     * Assigned on a TaskExecutor thread by registerHandlers(). It stays null until that task has
     * run, so stop() skips cancelling when it is still null.
     */
    private TaskRegistry handlerDispatcher;
    /**
     * Bumped by start() and stop() under the instance lock. A queued registration task only runs
     * if no later start() or stop() has happened since it was submitted.
     */
    private int startGeneration;
    /**
     * Points to the most recent pairing dialog so the next pair request can dismiss it. Being
     * weak, it does not keep a closed dialog, or the activity it was built on, reachable from this
     * long-lived object.
     */
    private WeakReference<MessageDialog> authDialogRef;

    /**
     * The unlocked null test skips locking once the instance exists. The second test inside the
     * class lock stops two threads that both saw null from each building an instance.
     */
    public static WebHandlerRegistry getInstance() {
        if (instance == null) {
            synchronized (WebHandlerRegistry.class) {
                if (instance == null) {
                    instance = new WebHandlerRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on a TaskExecutor thread while holding the instance lock taken in start(). A fresh
     * TaskRegistry replaces any earlier one before the nine register calls, and every listener is
     * added through it so a single cancelAll() in stop() removes them together.
     */
    private void registerHandlers() {
        handlerDispatcher = new TaskRegistry();
        registerAuthHandler();
        registerConnectionHandler();
        registerExitHandler();
        registerImagePreviewHandler();
        registerFileHandlers();
        registerUninstallHandler();
        registerClipboardHandler();
        registerCameraHandlers();
        registerQrShareHandler();
    }

    /**
     * Uses the toggle notifier's flag as the connection state: true queues connection logging on
     * TaskExecutor, and false only hides the camera view.
     */
    private void registerConnectionHandler() {
        handlerDispatcher.register(ToggleNotifier.getInstance(), new ToggleNotifier.ToggleListener() {
            @Override
            public void onEnabled(boolean connected) {
                if (connected) {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Catching both Exception and Error keeps any failure inside this
                            // executor task, where it only prints a stack trace. Anything that
                            // throws before the last line also skips
                            // UseRecordManager.initialize().
                            try {
                                ShareSession session = ShareSession.getInstance();
                                LogUtil.logMessage("link_linked");
                                LogUtil.logMessage(session.isPhoneClient() ? "link_phone" : "link_pc");
                                LogUtil.logTagged("link_browser", session.getDirectory());
                                // The inner try isolates the activity-name lookup, so if it
                                // throws, the mode logging below still runs.
                                try {
                                    LogUtil.logTagged("link_activity", ActivityTracker.getBaseActivity().getClass().getSimpleName());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } catch (Error e) {
                                    e.printStackTrace();
                                }
                                // Modes are tested in a fixed order: direct mode first, split by
                                // AP mode and peer presence, then Wi-Fi AP, Wi-Fi client and
                                // tether. If none match, no mode key is logged. For example,
                                // direct plus AP with no peer logs "link_wlan_local_mode_scan".
                                if (session.isDirectMode()) {
                                    if (session.isApMode()) {
                                        LogUtil.logMessage(session.hasPeer() ? "link_wlan_cloud_mode" : "link_wlan_local_mode_scan");
                                    } else {
                                        LogUtil.logMessage("link_wlan_local_mode");
                                    }
                                } else if (session.isWifiApMode()) {
                                    LogUtil.logMessage("link_hotspot_mode");
                                } else if (session.isWifiClientMode()) {
                                    LogUtil.logMessage("link_wifip2p_mode");
                                } else if (session.isTetherMode()) {
                                    LogUtil.logMessage("link_4g_mode");
                                }
                                // getPeer()'s result is dereferenced directly. If it returns null,
                                // the NullPointerException is caught below and initialize() on the
                                // next line does not run.
                                LogUtil.logTagged("link_device_os", ShareSession.getInstance().getPeer().deviceName);
                                UseRecordManager.getInstance().initialize();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Error e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // A false flag hides the camera view on the notifier's calling thread, and
                    // nothing is logged.
                    CameraViewManager.getInstance().hide();
                }
            }
        });
    }

    private void registerQrShareHandler() {
        // Each QR share report activates QrShareManager and then logs the send.
        handlerDispatcher.register(QrShareReport.INSTANCE, new QrShareReport.QrShareListener() {
            @Override
            public void onShared() {
                QrShareManager.INSTANCE.activate();
                LogUtil.logMessage("qr_share_send_file");
            }
        });
    }

    /**
     * Registers the camera status listener and also sets the static path provider that
     * CameraPreviewHandler asks for capture file paths.
     */
    private void registerCameraHandlers() {
        handlerDispatcher.register(StatusUiNotifier.getInstance(), new StatusUiNotifier.StatusUiListener() {
            // Kept per listener instance so a repeated onReady() can dismiss the dialog it showed
            // before. This listener therefore has at most one of these dialogs open.
            private MessageDialog errorDialog;

            @Override
            public void onReady() {
                if (errorDialog != null && errorDialog.isShowing()) {
                    errorDialog.dismiss();
                }
                // Builds a non-cancelable dialog on the current base activity with the
                // camera-open-failure message and a single confirm button that has no click
                // handler.
                MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(ActivityTracker.getBaseActivity());
                builder.setTitle(R.string.comm_tip);
                builder.setMessageResId(R.string.comm_camera_open_fail);
                builder.setMiddleButton(R.string.comm_sure, DialogButtonStyle.PRESS_BLUE, null);
                builder.setCancelable(false);
                errorDialog = builder.show();
            }

            @Override
            public void onActive(boolean activeFlash) {
                if (activeFlash) {
                    LogUtil.logMessage("handler_camera_openflash");
                }
            }

            @Override
            public void onVisible(boolean isCameraSwitch) {
                LogUtil.logTagged("handler_camera_opencamera_device", ShareSession.getInstance().getDeviceType());
                LogUtil.logMessage(isCameraSwitch ? "handler_camera_switchcamera" : "handler_camera_opencamera");
            }

            @Override
            public void onProgress(int imageType, String imagePath) {
                // Type 1 is a phone-side save. The new-photo flag is set only when it is not
                // already set and CameraActivity is not the base activity, so the flag is not
                // raised while that screen is in front.
                if (imageType == 1) {
                    if (!SettingPreferences.getInstance().hasNewPhotoFlag() && !(ActivityTracker.getBaseActivity() instanceof CameraActivity)) {
                        SettingPreferences.getInstance().setHasNewPhoto(true);
                    }
                }
                // The saved file goes to the media scanner immediately. The send-state refresh is
                // posted to run on the main handler 1000 ms later.
                MediaScanner.scanPath(imagePath);
                MainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SendStateHelper.instance.refreshState();
                    }
                }, 1000);
                // Type 0 is logged as a PC save and every other value as a phone save, the same
                // split the path provider uses below.
                LogUtil.logMessage(imageType == 0 ? "handler_camera_takepicturesavepc" : "handler_camera_takepicturesavephone");
            }

            @Override
            public void onCancel() {
                LogUtil.logMessage("handler_camera_settingautofocus");
            }

            @Override
            public void onFinish() {
                LogUtil.logMessage("handler_camera_settingquality");
            }
        });
        // Folder choice: imageType 0 gives the PC path and any other value gives the phone path.
        // The name is "webcamera_" plus the current millisecond count plus ".png", for example
        // <phonePath>/webcamera_123456.png. Two requests in the same millisecond for the same type
        // get the same path.
        CameraPreviewHandler.setPathProvider(new CameraPreviewHandler.PathProvider() {
            @Override
            public String getPath(int imageType) {
                if (imageType == 0) {
                    return PathManager.getInstance().getPcPath() + File.separator + "webcamera_" + System.currentTimeMillis() + ".png";
                } else {
                    return PathManager.getInstance().getPhonePath() + File.separator + "webcamera_" + System.currentTimeMillis() + ".png";
                }
            }
        });
    }

    /**
     * Each pair request shows a Refuse/Agree dialog, and the user's choice is passed back through
     * the request's callback.
     */
    private void registerAuthHandler() {
        handlerDispatcher.register(PairNotifier.getInstance(), new PairNotifier.PairListener() {
            @Override
            public void onPair(ClientInfo info, final PairNotifier.PairCallback callback) {
                try {
                    // Only the latest dialog is tracked. An older one still showing is dismissed
                    // here, and this dismissal does not call that older request's callback.
                    final MessageDialog dialog = authDialogRef != null ? authDialogRef.get() : null;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(ActivityTracker.getBaseActivity());
                    builder.setTitle(R.string.comm_auth);
                    // The client description comes from info.toString() and is inserted into the
                    // formatted string resource.
                    builder.setMessageText(String.format(ResourceUtil.getString(R.string.handler_verify_dialog_tip), info.toString()));
                    // Refuse maps to callback.onFirst() and Agree to callback.onSecond(). Both are
                    // skipped when the callback is null.
                    builder.setLeftButton(R.string.comm_refuse, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.onFirst();
                            }
                        }
                    });
                    builder.setRightButton(R.string.comm_agree, DialogButtonStyle.BLUE, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.onSecond();
                            }
                        }
                    });
                    // Non-cancelable, so back presses or outside taps cannot close it without an
                    // answer; only the two buttons respond.
                    builder.setCancelable(false);
                    MessageDialog nextDialog = builder.show();
                    // Stored weakly so the next onPair() can find it if it is still alive.
                    authDialogRef = new WeakReference<MessageDialog>(nextDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFirst();
                    }
               }catch (Error e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFirst();
                    }
               }
            }

            // The indicator flag is not used by this listener.
            @Override
            public void onEnabled(boolean indicator) {
            }
        });
    }

    private void registerUninstallHandler() {
        // Every label event logs "handler_app_uninstall". The label string itself is ignored.
        handlerDispatcher.register(LabelNotifier.getInstance(), new LabelNotifier.LabelListener() {
            @Override
            public void onLabel(String label) {
                LogUtil.logMessage("handler_app_uninstall");
            }
        });
    }

    private void registerExitHandler() {
        // A clear event from the web side is logged as "link_exit_by_web".
        handlerDispatcher.register(ClearNotifier.getInstance(), new ClearNotifier.ClearListener() {
            @Override
            public void onClear() {
                LogUtil.logMessage("link_exit_by_web");
            }
        });
    }

    private void registerFileHandlers() {
        // Almost every MediaNotifier callback maps to a fixed analytics key chosen in the body,
        // not by the callback's name; for example, onPause logs "handler_file_new_folder". The
        // exception is onPlay, which shows a dialog.
        handlerDispatcher.register(MediaNotifier.getInstance(), new MediaNotifier.MediaListener() {
            @Override
            public void onPause() {
                LogUtil.logMessage("handler_file_new_folder");
            }

            @Override
            public void onLoad(String folder, boolean isImage, boolean isVideo) {
                LogUtil.logMessage("handler_file_delete");
                // The tag is "imagefolder" when isImage is set, else "videofolder" when isVideo is
                // set, else the path's FileTypeUtils category. isImage wins when both are true.
                LogUtil.logTagged("handler_file_delete_type", isImage ? "imagefolder" : (isVideo ? "videofolder" : FileTypeUtils.getCategoryByPath(folder)));
            }

            @Override
            public void onTitle(String title) {
                handleDownload(title);
            }

            // Logs the download, the device type and the path's category, first under the overall
            // key and then under the phone or pc key. Exceptions are printed and swallowed so the
            // caller never sees them.
            private void handleDownload(String path) {
                try {
                    LogUtil.logMessage("handler_download");
                    LogUtil.logTagged("handler_download_device", ShareSession.getInstance().getDeviceType());
                    String type = FileTypeUtils.getCategoryByPath(path);
                    LogUtil.logTagged("handler_download_file", type);
                    LogUtil.logTagged(ShareSession.getInstance().isPhoneClient() ? "handler_download_file_phone" : "handler_download_file_pc", type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onArtist(String folder) {
                countImageFolder(folder);
            }

            // Counts media of kind 1 in the folder and logs the count once overall and once by
            // client kind. onAdd reuses this for each path it gets.
            private void countImageFolder(String folder) {
                try {
                    LogUtil.logMessage("handler_download_imagefolder");
                    LogUtil.logTagged("handler_download_imagefolder_device", ShareSession.getInstance().getDeviceType());
                    int camera = FileUtils.countMedia(new File(folder), 1);
                    LogUtil.logNumber("handler_download_imagefolder_num", camera);
                    LogUtil.logNumber(ShareSession.getInstance().isPhoneClient() ? "handler_download_imagefolder_num_phone" : "handler_download_imagefolder_num_pc", camera);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAlbum(String folder) {
                countVideoFolder(folder);
            }

            // Same as countImageFolder but with media kind 3 and the video keys. onRemove reuses
            // this for each path it gets.
            private void countVideoFolder(String folder) {
                try {
                    LogUtil.logMessage("handler_download_videofolder");
                    LogUtil.logTagged("handler_download_videofolder_device", ShareSession.getInstance().getDeviceType());
                    int count = FileUtils.countMedia(new File(folder), 3);
                    LogUtil.logNumber("handler_download_videofolder_num", count);
                    LogUtil.logNumber(ShareSession.getInstance().isPhoneClient() ? "handler_download_videofolder_num_phone" : "handler_download_videofolder_num_pc", count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFile(File folder) {
                // Logs the upload, the device type and the category of the file's absolute path,
                // both overall and split by phone or pc client.
                LogUtil.logMessage("handler_upload");
                LogUtil.logTagged("handler_upload_device", ShareSession.getInstance().getDeviceType());
                String type = FileTypeUtils.getCategoryByPath(folder.getAbsolutePath());
                LogUtil.logTagged("handler_upload_file", type);
                LogUtil.logTagged(ShareSession.getInstance().isPhoneClient() ? "handler_upload_file_phone" : "handler_upload_file_pc", type);
            }

            @Override
            public void onPlay() {
                // Posted through MainHandler so the SD card permission tip dialog is shown from
                // the main thread, whichever thread delivers onPlay.
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        FileManageSettingActivity.showSdcardAuthTipDialog(ActivityTracker.getBaseActivity());
                    }
                });
            }

            @Override
            public void onNext() {
                LogUtil.logMessage("handler_file_detail");
            }

            @Override
            public void onPrevious() {
                LogUtil.logMessage("handler_multidownload");
                LogUtil.logTagged("handler_multidownload_device", ShareSession.getInstance().getDeviceType());
            }

            @Override
            public void onPaths(String[] paths) {
                try {
                    // A null or empty array logs nothing. Otherwise the count is logged twice,
                    // then each path's category is logged twice; for example, 3 paths give two
                    // count entries of 3 and six type entries.
                    if (paths != null && paths.length > 0) {
                        LogUtil.logNumber("handler_multidownload_file", paths.length);
                        LogUtil.logNumber(ShareSession.getInstance().isPhoneClient() ? "handler_multidownload_file_phone" : "handler_multidownload_file_pc", paths.length);
                        for (String path : paths) {
                            String type = FileTypeUtils.getCategoryByPath(path);
                            LogUtil.logTagged("handler_multidownload_type", type);
                            LogUtil.logTagged(ShareSession.getInstance().isPhoneClient() ? "handler_multidownload_type_phone" : "handler_multidownload_type_pc", type);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onShuffle() {
                LogUtil.logMessage(ShareSession.getInstance().isPhoneClient() ? "handler_video_play_phone" : "handler_video_play_pc");
            }

            @Override
            public void onRepeat() {
                LogUtil.logMessage("handler_file_rename");
            }

            @Override
            public void onAdd(String[] paths) {
                try {
                    // Every path gets a full folder count and its own log entries, so n paths mean
                    // n countMedia scans.
                    if (paths != null && paths.length > 0) {
                        for (String path : paths) {
                            countImageFolder(path);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRemove(String[] paths) {
                try {
                    // As in onAdd, but each path is counted as a video folder.
                    if (paths != null && paths.length > 0) {
                        for (String path : paths) {
                            countVideoFolder(path);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void registerImagePreviewHandler() {
        handlerDispatcher.register(ResetNotifier.getInstance(), new ResetNotifier.ResetListener() {
            @Override
            public void onReset() {
                LogUtil.logMessage("handler_image_preview");
            }
        });
    }

    private void registerClipboardHandler() {
        handlerDispatcher.register(TextNotifier.getInstance(), new TextNotifier.TextListener() {
            @Override
            public void onText(String text) {
                // Received text sets MessageFragment's static scrollPending flag. The clipboard is
                // marked unread only when MessageActivity is not the base activity. The text is
                // then stored as a DmMessage of type 4 for a phone client or 3 otherwise, and
                // copied to the system clipboard.
                MessageFragment.scrollPending = true;
                if (!(ActivityTracker.getBaseActivity() instanceof MessageActivity)) {
                    MessageClipboard.getInstance().setHasUnread(true);
                }
                int type = ShareSession.getInstance().isPhoneClient() ? 4 : 3;
                DmMessage message = new DmMessage(type, text, true);
                MessageClipboard.getInstance().addMessage(message);
                ClipboardUtils.copyToClipboard(text, R.string.comm_copy_to_clipboard);
                LogUtil.logMessage("handler_clipboard_sendtext");
                LogUtil.logTagged("handler_clipboard_sendtext_device", ShareSession.getInstance().getDeviceType());
            }
        });
    }

    /**
     * Called by every start() on the caller's thread, outside the generation check. stop() does
     * not remove this listener, so the resolver stays set after stopping.
     */
    private void registerPathResolver() {
        InboxPathManager.getInstance().setInboxFolderListener(new InboxPathManager.InboxFolderListener() {
            @Override
            public String resolveFolder(String folder) {
                // Maps the file-type code to a target folder: 1 picture, 2 music, 3 video, 4 apk,
                // 5 archive, 6 document, and any other code the "other" folder. For example, code
                // 3 resolves to getVideoDir().
                switch (FileUtils.getFileType(folder)) {
                    case 1:
                        return PathManager.getInstance().getPictureDir();
                    case 2:
                        return PathManager.getInstance().getMusicDir();
                    case 3:
                        return PathManager.getInstance().getVideoDir();
                    case 4:
                        return PathManager.getInstance().getApkDir();
                    case 5:
                        return PathManager.getInstance().getArchiveDir();
                    case 6:
                        return PathManager.getInstance().getDocDir();
                    default:
                        return PathManager.getInstance().getOtherDir();
                }
            }
        });
    }

    public void start() {
        registerPathResolver();
        final int generation;
        // The increment and the captured copy happen under the instance lock, so the queued task
        // compares against the exact value this call produced.
        synchronized (this) {
            generation = ++startGeneration;
        }
        // The SDK is started on the calling thread before handler registration is queued, so
        // registration happens only after this start call has returned.
        WebShareSdk.getInstance().start(ActivityTracker.getApplication());
        TaskExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The check and the registration run under the same lock stop() uses, so stop()
                // cannot slip in between them. For example, start() sets generation 1 and stop()
                // sets 2 before the task runs; the task then sees 1 != 2 and skips. With two quick
                // start() calls, only the second task registers.
                synchronized (WebHandlerRegistry.this) {
                    if (generation == startGeneration) {
                        registerHandlers();
                    }
                }
            }
        });
    }

    public void stop() {
        // If registerHandlers() has not run yet, the queued task is skipped and nothing is
        // cancelled here.
        synchronized (this) {
            // Makes any registration task still queued see a stale generation and skip itself.
            startGeneration++;
            if (handlerDispatcher != null) {
                // The registry reference is kept after cancelling, so a second stop() calls
                // cancelAll() again on the same registry.
                handlerDispatcher.cancelAll();
            }
        }
        // Called after the lock is released, so the SDK stop does not hold the instance lock.
        WebShareSdk.getInstance().stop();
    }
}
