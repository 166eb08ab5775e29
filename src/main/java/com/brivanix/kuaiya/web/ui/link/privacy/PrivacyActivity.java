/*
 * Mirrors seven stored privacy-access switches (image, video, audio, app, file, remote camera,
 * screen share) from SettingsPrefs in seven SelectItemView rows, and writes each toggle back at
 * once. Every row change saves its flag, logs an event and relabels the title bar's right button.
 * A click on the title acts as a bulk toggle: it turns every flag off only when all seven are on,
 * and otherwise turns them all on. initData binds the title first, then the rows, and ends by
 * loading the saved flags into the rows.
 */
package com.brivanix.kuaiya.web.ui.link.privacy;

import app.feature.LogUtil;
import app.settings.prefs.SettingsPrefs;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.view.itemview.SelectItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;

//点击屏的类别，开关相应权限
public class PrivacyActivity extends BaseActivity {
	private TitleView titleView;

	// 图片权限
	private SelectItemView selectItemImage;
	// 视频权限
	private SelectItemView selectItemVideo;
	// 音频权限
	private SelectItemView selectItemAudio;
	// 应用权限
	private SelectItemView selectItemApp;
	// 文件权限
	private SelectItemView selectItemFile;
	// 远程相机权限
	private SelectItemView selectItemRemoteCamera;
	// 屏幕共权限
	private SelectItemView selectItemScreenShare;

	// 是否全部打开
	private boolean isAllEnabled() {
		// True only when all seven flags are set; the && chain stops at the first false flag, so
		// one cleared flag is enough to make it false.
		return SettingsPrefs.getInstance().isPrivacyAccessImage()
				&& SettingsPrefs.getInstance().isPrivacyAccessVideo()
				&& SettingsPrefs.getInstance().isPrivacyAccessAudio()
				&& SettingsPrefs.getInstance().isPrivacyAccessApp()
				&& SettingsPrefs.getInstance().isPrivacyAccessFile()
				&& SettingsPrefs.getInstance().isPrivacyAccessRemoteCamera()
				&& SettingsPrefs.getInstance().isPrivacyAccessScreenShare();
	}

	/**
	 * Each setter below writes one flag straight to SettingsPrefs; keeping the matching row's
	 * selected state in step is left to the caller.
	 */
	private void setAppPrivacy(boolean pri) {
		SettingsPrefs.getInstance().setPrivacyAccessApp(pri);
	}

	private void setAudioPrivacy(boolean pri) {
		SettingsPrefs.getInstance().setPrivacyAccessAudio(pri);
	}

	private void setRemoteCameraPrivacy(boolean pri) {
		SettingsPrefs.getInstance().setPrivacyAccessRemoteCamera(pri);
	}

	private void setFilePrivacy(boolean pri) {
		SettingsPrefs.getInstance().setPrivacyAccessFile(pri);
	}

	private void setImagePrivacy(boolean pri) {
		SettingsPrefs.getInstance().setPrivacyAccessImage(pri);
	}

	private void setScreenSharePrivacy(boolean pri) {
		SettingsPrefs.getInstance().setPrivacyAccessScreenShare(pri);
	}

	private void setVideoPrivacy(boolean pri) {
		SettingsPrefs.getInstance().setPrivacyAccessVideo(pri);
	}

	/**
	 * Loads the saved flags into the rows so the screen shows the stored state; it needs every row
	 * field bound, which is why it runs at the end of initData.
	 */
	private void refreshItemStates() {
		// 图片权限
		selectItemImage.setSelected(SettingsPrefs.getInstance().isPrivacyAccessImage());
		// 视频权限
		selectItemVideo.setSelected(SettingsPrefs.getInstance().isPrivacyAccessVideo());
		// 音频权限
		selectItemAudio.setSelected(SettingsPrefs.getInstance().isPrivacyAccessAudio());
		// 应用权限
		selectItemApp.setSelected(SettingsPrefs.getInstance().isPrivacyAccessApp());
		// 文件权限
		selectItemFile.setSelected(SettingsPrefs.getInstance().isPrivacyAccessFile());
		// 远程相机权限
		selectItemRemoteCamera.setSelected(SettingsPrefs.getInstance().isPrivacyAccessRemoteCamera());
		// 屏幕共权限
		selectItemScreenShare.setSelected(SettingsPrefs.getInstance().isPrivacyAccessScreenShare());
	}

	/**
	 * Sets the row and the stored flag together for each category, so views and prefs end up
	 * equal; it does not relabel the button, which the caller does afterwards.
	 */
	private void setAllEnabled(boolean enabled) {
		// 图片权限
		selectItemImage.setSelected(enabled);
		setImagePrivacy(enabled);
		// 视频权限
		selectItemVideo.setSelected(enabled);
		setVideoPrivacy(enabled);
		// 音频权限
		selectItemAudio.setSelected(enabled);
		setAudioPrivacy(enabled);
		// 应用权限
		selectItemApp.setSelected(enabled);
		setAppPrivacy(enabled);
		// 文件权限
		selectItemFile.setSelected(enabled);
		setFilePrivacy(enabled);
		// 远程相机权限
		selectItemRemoteCamera.setSelected(enabled);
		setRemoteCameraPrivacy(enabled);
		// 屏幕共权限
		selectItemScreenShare.setSelected(enabled);
		setScreenSharePrivacy(enabled);
	}

	/**
	 * Keeps the label matching the next bulk action: the disable-all text while all seven are on,
	 * the enable-all text otherwise, so a mixed state offers enable-all.
	 */
	private void updateAllButtonText() {
		if (isAllEnabled()) {
			titleView.setRightButtonText(R.string.privacy_disenable_all);
		} else {
			titleView.setRightButtonText(R.string.privacy_enable_all);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_privacy;
	}

	@Override
	public void initData() {
		// The title is bound first because every row listener below calls updateAllButtonText,
		// which uses titleView.
		initTitleView();
		selectItemImage = findViewById(R.id.selectitemview_image);
		selectItemImage.setOnSelectItemViewListener(new SelectItemView.OnSelectItemViewListener() {

			@Override
			public void onSelectChanged(boolean selected) {
				// 权限的开关
				setImagePrivacy(selected);
				LogUtil.logMessage("privacy_setting_image");

				// Re-evaluated after each single toggle; for example, turning on the last cleared
				// flag switches the label to disable-all.
				updateAllButtonText();
			}
		});
		selectItemVideo = findViewById(R.id.selectitemview_video);
		selectItemVideo.setOnSelectItemViewListener(new SelectItemView.OnSelectItemViewListener() {

			@Override
			public void onSelectChanged(boolean selected) {
				setVideoPrivacy(selected);
				LogUtil.logMessage("privacy_setting_video");

				updateAllButtonText();
			}
		});
		selectItemAudio = findViewById(R.id.selectitemview_audio);
		selectItemAudio.setOnSelectItemViewListener(new SelectItemView.OnSelectItemViewListener() {

			@Override
			public void onSelectChanged(boolean selected) {
				setAudioPrivacy(selected);
				LogUtil.logMessage("privacy_setting_audio");

				updateAllButtonText();
			}
		});
		selectItemApp = findViewById(R.id.selectitemview_app);
		selectItemApp.setOnSelectItemViewListener(new SelectItemView.OnSelectItemViewListener() {

			@Override
			public void onSelectChanged(boolean selected) {
				setAppPrivacy(selected);
				LogUtil.logMessage("privacy_setting_app");

				updateAllButtonText();
			}
		});
		selectItemFile = findViewById(R.id.selectitemview_file);
		selectItemFile.setOnSelectItemViewListener(new SelectItemView.OnSelectItemViewListener() {

			@Override
			public void onSelectChanged(boolean selected) {
				setFilePrivacy(selected);
				LogUtil.logMessage("privacy_setting_file");

				updateAllButtonText();
			}
		});
		selectItemRemoteCamera = findViewById(R.id.selectitemview_remote_camera);
		selectItemRemoteCamera.setOnSelectItemViewListener(new SelectItemView.OnSelectItemViewListener() {

			@Override
			public void onSelectChanged(boolean selected) {
				setRemoteCameraPrivacy(selected);
				LogUtil.logMessage("privacy_setting_remote_camera");

				updateAllButtonText();
			}
		});
		selectItemScreenShare = findViewById(R.id.selectitemview_screen_share);
		selectItemScreenShare.setOnSelectItemViewListener(new SelectItemView.OnSelectItemViewListener() {

			@Override
			public void onSelectChanged(boolean selected) {
				setScreenSharePrivacy(selected);
				LogUtil.logMessage("privacy_setting_screen_share");

				updateAllButtonText();
			}
		});

		// Runs after all seven rows are bound; until then the rows do not reflect the stored
		// flags.
		refreshItemStates();
	}

	protected void initTitleView() {
		titleView = findViewById(R.id.titleview);
		titleView.setOnTitleViewListener(new TitleViewEmptyListener() {

			@Override
			public void onBackClick() {
				onBackPressed();
			}

			@Override
			public void onTitleClick() {
				// Example: six flags on and screen share off gives isAllEnabled false, so all
				// seven are turned on; clicking again with all on clears all seven.
				if (isAllEnabled()) {
					setAllEnabled(false);
				} else {
					setAllEnabled(true);
				}

				updateAllButtonText();
			}
		});

		// Sets the first label from the stored flags; it reads only SettingsPrefs, so it works
		// before the rows are bound.
		updateAllButtonText();
	}
}
