/*
 * Base for usage-record screens built on the share activity. It sets up a title bar with share and
 * rate actions and anchors the popup menu under the share icon. Records are loaded before being
 * passed to the subclass's showRecords. If the record manager is not running, it is started on a
 * background executor behind a progress dialog, and the records are then shown on the main thread.
 * Leaving the screen resets the usage statistics unless the share session holds shared paths.
 */
package com.brivanix.kuaiya.web.ui.useRecord;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.env.TaskExecutor;
import app.layout.ScreenUtils;
import app.drawable2.StateDrawables;
import app.feature.ChannelUtils;
import app.feature.LogUtil;
import app.update.UpdateHelper;
import app.share.session.ShareSession;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.shareFriend.BaseShareActivity;
import com.brivanix.kuaiya.web.ui.useRecord.stats.UseRecordManager;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.popupwindow.DmListPopupWindow;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseUseRecordActivity extends BaseShareActivity {

	private TitleView titleView;

	@Override
	public void initViews() {
		super.initViews();
	}

	@Override
	public void initData() {
		initTitleView();
	}

	/**
	 * A new list on every call, holding the five values 0 through 4.
	 */
	protected ArrayList<Integer> getDataList() {
		ArrayList<Integer> listTop = new ArrayList<>(5);
		listTop.add(0);
		listTop.add(1);
		listTop.add(2);
		listTop.add(3);
		listTop.add(4);
		return listTop;
	}

	@Override
	protected void showPopupAt(DmListPopupWindow popWindow) {
		// The popup is anchored below the right title icon, shifted 176 dp left and 4 dp up.
		popWindow.showAsDropDown(titleView.getRightImageView(), ScreenUtils.dp2px(-176), ScreenUtils.dp2px(-4));
	}

	protected void ensureRecordsLoaded() {
		// A started manager already has its data, so the records are shown at once with no dialog.
		if (UseRecordManager.getInstance().isStarted()) {
			showRecords();
		} else {
			// The outer subscribeOn(main) makes doOnSubscribe, and so the progress dialog, run on
			// the main thread. The inner subscribeOn moves only the start() call onto the
			// executor.
			Observable.create(new ObservableOnSubscribe<Boolean>() {
				@Override
				public void subscribe(ObservableEmitter<Boolean> emitter) {
					UseRecordManager.getInstance().start();
					emitter.onNext(true);
					emitter.onComplete();
				}
			}).subscribeOn(Schedulers.from(TaskExecutor.getInstance().getExecutor())).doOnSubscribe(new Consumer<Disposable>() {
				@Override
				public void accept(Disposable disposable) {
					showProgressDialog(R.string.comm_loading, false);
				}
			}).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
				@Override
				public void accept(Boolean value) {
					// Results are observed on the main thread, so dismissing the dialog and
					// showRecords touch views on the UI thread.
					dismissProgressDialogDelayed();
					showRecords();
				}
			});
		}
	}

	protected void initTitleView() {
		titleView = findViewById(R.id.titleview);

		// The right icon is share and the inner one a thumbs-up; both use the same tint colour
		// list.
		titleView.setRightImageView(StateDrawables.createTintedVector(R.drawable.vc_comm_share, R.color.titleview_icon_color));

		titleView.setRightInnerImageView(StateDrawables.createTintedVector(R.drawable.vc_comm_thumb_up, R.color.titleview_icon_color));

		titleView.setOnTitleViewListener(new TitleViewEmptyListener() {
			@Override
			public void onBackClick() {
				onBackPressed();
			}

			@Override
			public void onTitleClick() {
				// Tapping the title text, not an icon, opens sharing.
				onShareClicked();
			}

			@Override
			public void onMenuClick() {
				if (ChannelUtils.isDefaultChannel()) {
					UpdateHelper.openMarket();
				} else if (ChannelUtils.isPromoChannel()) {
					UpdateHelper.openBazaar();
				} else {
					String pkg = PackageUtils.getCurrentPackageName();
					Uri uri = Uri.parse("market://details?id=" + pkg);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					List<ResolveInfo> list = ActivityTracker.getApplication().getPackageManager().queryIntentActivities(it, 0);
					// A handler for the intent must exist before startActivity is called; if none
					// does, it falls back to openMarket.
					if (list.size() > 0) {
						startActivity(it);
					} else {
						UpdateHelper.openMarket();
					}
				}
				// Logged on every branch, whichever store was opened.
				LogUtil.logMessage("me_rate");
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Usage statistics are cleared on leaving unless the share session still has shared paths.
		if (!ShareSession.getInstance().hasSharedPaths()) {
			UseRecordManager.getInstance().resetAll();
		}
		super.onBackPressed();
	}

	@Override
	protected String getUmengEventIdForShareApk() {
		return "me_share_apk";
	}

	@Override
	protected String getUmengEventIdForShareLink() {
		return "me_share_link";
	}

	protected abstract void showRecords();
}
