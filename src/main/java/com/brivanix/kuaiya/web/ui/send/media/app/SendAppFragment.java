/*
 * Lists installed apps in a four-column grid with selection, for sending, QR sharing, Bluetooth
 * sharing, plain sharing, uninstalling or viewing detail. An AppListLoader view model loads the
 * list and pushes each new list into setData through LiveData. Single-item menu actions and
 * multi-select action-bar slots call UploadManager, QrShareActivity, FileShareUtils or the view
 * model's shareDirect, and most of them log an analytics event. A floating button is shown when an
 * ad can be shown or RecAppSelector has a recommendation. Package changes and ad loads can reveal
 * it later, and it animates out while any item is selected.
 */
package com.brivanix.kuaiya.web.ui.send.media.app;

import android.os.Message;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.animation.ViewAnimations;
import app.drawable2.StateDrawables;
import app.feature.ChannelUtils;
import app.feature.LogUtil;
import app.cache.dirs.FileUtils;
import app.fragment.FragmentAnimUtils;
import app.grid.MultiSelectAdapter;
import app.handler.weak.WeakReferenceHandler;
import app.launch.ShareUtils;
import app.layout.ScreenUtils;
import app.packages.AppInfo;
import app.packages.PackageChangeNotifier;
import app.recommend.RecAppSelector;
import app.resource.ResourceUtil;
import app.share.FileShareUtils;
import app.share2.ShareHelper;
import app.share2.ShareRequest;
import app.ui.adapter.listener.OnChildClickListener;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.application.AdMobHelper;
import com.brivanix.kuaiya.web.ui.discover.AdLoadNotifier;
import com.brivanix.kuaiya.web.ui.discover.DiscoverActivity;
import com.brivanix.kuaiya.web.ui.qrshare.QrShareActivity;
import com.brivanix.kuaiya.web.ui.send.animation.UploadManager;
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaFragment;
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo;
import com.brivanix.kuaiya.web.ui.view.admob.dialog.AdDialog;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareFile;

import java.io.File;
import java.util.ArrayList;

public class SendAppFragment extends SendMediaFragment<AppInfo> {

    /**
     * Created afresh by each showFabWithDelay call that gets past its visibility check, so a new
     * one is made only when the fab goes from hidden to shown.
     */
    private AppFragmentHandler handler;

    // message 1 shows the fab, message 2 shakes it
    private static class AppFragmentHandler extends WeakReferenceHandler<SendAppFragment> {
        AppFragmentHandler(SendAppFragment at) {
            super(at);
        }

        @Override
        public void handleMessage(Message msg) {
            final SendAppFragment outer = getTarget();
            // Messages arrive 250 ms and 1500 ms after posting, and the fragment may no longer be
            // usable by then. Both animations are skipped whenever isInvalid reports that.
            if (FragmentAnimUtils.isInvalid(outer)) {
                return;
            }

            switch (msg.what) {
                case 1:
                    outer.animateFabIn();
                    break;
                case 2:
                    ViewAnimations.shake(outer.fab, 3);
                    break;
            }
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Any install or removal re-checks RecAppSelector. The fab is brought up only while a
        // recommended app remains, and showFabWithDelay ignores the call if the fab is already
        // visible.
        getEventListenerProxy().register(PackageChangeNotifier.getInstance(),
                new PackageChangeNotifier.PackageChangeListener() {
                    @Override
                    public void onPackageChanged(String packageName, boolean installed) {
                        if (RecAppSelector.getInstance().hasNext()) {
                            showFabWithDelay();
                        }
                    }
                });

        // The ad-loaded listener exists only for channels passing isDefaultOrPromo. On other
        // channels a later ad load cannot reveal the fab, though initFab may still show it.
        if (ChannelUtils.isDefaultOrPromo()) {
            getEventListenerProxy().register(AdLoadNotifier.getInstance(), new AdLoadNotifier.OnAdLoadedListener() {
                @Override
                public void onAdLoaded() {
                    showFabWithDelay();
                }
            });
        }
    }

    @Override
    protected void onActionSlot2() {
        // Shares every selected app's file in one call through FileShareUtils, then reports it as
        // a multi Bluetooth send.
        FileShareUtils.shareFiles(getContext(), getSelectFileList());

        reportMultiBluetoothSend();
    }

    @Override
    protected void onFabClick() {
        // With an ad available, the fab opens an ad dialog whose exit label is the cancel string.
        // Otherwise it opens the discover screen, passing 12 and this class name.
        if (AdMobHelper.INSTANCE.canShowAd()) {
            AdDialog.Builder builder = new AdDialog.Builder(getActivity());
            builder.setExitTextRes(R.string.comm_cancel);
            builder.showDialog();
        } else {
            DiscoverActivity.start((BaseActivity) getActivity(), 12, "SendAppFragment");
        }
    }

    @Override
    protected int getSendEffectAnimViewId() {
        return R.id.imageview;
    }

    @Override
    protected void onViewsUpdated() {
        super.onViewsUpdated();
        // After each views update the fab follows the selection: it animates in when nothing is
        // selected and out otherwise.
        refreshSelectionState();
    }

    @Override
    protected int getSpanCount() {
        return 4;
    }

    @Override
    protected boolean isLinearLayout() {
        return false;
    }

    @Override
    protected boolean hasFab() {
        return true;
    }

    @Override
    protected ArrayList<String> getMenuItems(AppInfo info) {
        // Every app gets the same seven entries, and the info argument is never read.
        ArrayList<String> itemList = new ArrayList<>();
        itemList.add("open");
        itemList.add("send");
        itemList.add("qr_share");
        itemList.add("blue_tooth_send");
        itemList.add("share");
        itemList.add("uninstall");
        itemList.add("detail");
        return itemList;
    }

    @Override
    protected void onActionSlot1() {
        QrShareFile shareFile = new QrShareFile();
        shareFile.mIsApp = true;
        // Exactly one selected app fills mPath. Any other count fills mPathList instead, so with
        // zero selected an empty list is passed.
        ArrayList<AppInfo> list = adapter.getSelectedItems();
        if (list.size() == 1) {
            shareFile.mPath = list.get(0).path;
        } else {
            ArrayList<String> pathList = new ArrayList<>();
            for (AppInfo info : list) {
                pathList.add(info.path);
            }
            shareFile.mPathList = pathList;
        }
        QrShareActivity.Companion.start((BaseActivity) getActivity(), shareFile);

        reportMultiQrShare();
    }

    @Override
    protected boolean isAdEnabled() {
        return false;
    }

    @Override
    protected boolean enableSelection() {
        return true;
    }

    @Override
    protected boolean showSearch() {
        return false;
    }

    @Override
    protected boolean supportsSort() {
        return false;
    }

    @Override
    protected void onBluetoothSend(AppInfo info) {
        // Single-item Bluetooth send shares just this app's file path.
        FileShareUtils.shareFilePath(getContext(), info.path);
        LogUtil.logMessage("upload_bluetooth");
    }

    @Override
    protected void actionSend() {
        // A true result from checkLinkReady ends the send here. Only on false are the selected
        // items queued, the send animation started and the send reported.
        if (UploadManager.checkLinkReady((BaseActivity) getActivity())) {
            return;
        }

        UploadManager.getInstance().uploadItems(adapter.getSelectedItems());
        startSendEffect();

        reportMultiSend();
    }

    @Override
    protected void onShowDetail(AppInfo info) {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitle(R.string.comm_detail);
        builder.setMessageText(buildDetailText(info));
        builder.setMiddleButton(R.string.comm_sure, DialogButtonStyle.PRESS_BLUE, null);
        builder.show();
        LogUtil.logMessage("upload_detail");
    }

    @Override
    protected void onMultiShare() {
        ShareRequest shareRequest = new ShareRequest();
        shareRequest.mode = 4;
        shareRequest.files = getSelectFileList();
        // Only completion is reported, and the zip path given to onZipComplete is not used.
        viewModel.shareDirect(shareRequest, new ShareHelper.ShareCallback() {

            @Override
            public void onShareComplete() {
                reportShare();
            }

            @Override
            public void onZipComplete(String zipPath) {
            }
        });
    }

    @Override
    protected void onLookFile(AppInfo info) {
        // Launches the package by its file path rather than by packageName.
        PackageUtils.launchPackageFromApk(info.path);
        LogUtil.logMessage("upload_look");
    }

    @Override
    protected void onQrShareFile(AppInfo info) {
        QrShareFile shareFile = new QrShareFile();
        shareFile.mIsApp = true;
        shareFile.mPath = info.path;
        QrShareActivity.Companion.start((BaseActivity) getActivity(), shareFile);
        LogUtil.logMessage("send_menu_qr_share");
    }

    @Override
    protected void onMenuSend(AppInfo info) {
        if (UploadManager.checkLinkReady((BaseActivity) getActivity())) {
            return;
        }

        UploadManager.getInstance().uploadItem(info);
        // The send animation starts from the grid position indexOfItem finds for this item.
        startSendEffectAt(adapter.indexOfItem(info));
    }

    @Override
    protected void onMenuShare(AppInfo info) {
        ShareUtils.shareFileWithType(4, new File(info.path));

        LogUtil.logMessage("upload_single_share");
    }

    @Override
    protected void onUninstall(AppInfo info) {
        // Uninstalls by packageName, whereas the other single-item actions use the file path.
        PackageUtils.uninstallPackage(info.packageName);
        LogUtil.logMessage("upload_single_delete");
    }

    @Override
    protected MultiSelectAdapter<AppInfo> createAdapter() {
        SendAppAdapter adapter = new SendAppAdapter(getActivity());
        adapter.setSelectionMode(true);
        // Kind 1 is a plain item click and kind 2 an item action. Any other kind is ignored.
        adapter.setItemListener(new OnChildClickListener<AppInfo>() {
            @Override
            public void onChildClick(int kind, View parent, int childPosition, AppInfo child) {
                switch (kind) {
                    case 1:
                        onItemClick(childPosition, child);
                        break;
                    case 2:
                        onItemAction(childPosition, child);
                        break;
                }
            }
        });
        return adapter;
    }

    @Override
    protected void initActionView() {
        actionView.addItemView(1, 0);
        actionView.addItemView(2, 1);
        actionView.addItemView(3, 14);

        actionView.setMoreActionList(getMoreActionList());
    }

    @Override
    protected int getRecyclerViewPaddingBottomInNormal() {
        // Reads the fab's current visibility, so the result becomes 40 dp only after
        // showFabWithDelay makes it visible. That method then calls applyNormalPadding.
        if (fab.getVisibility() == View.VISIBLE) {
            return ScreenUtils.dp2px(40);
        }
        return 0;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.comm_app);
    }

    @Override
    protected void initEmptyView() {
        // Both the title and the description fill their format placeholder with the localized app
        // label.
        showEmptyView(R.drawable.vc_file_app,
                String.format(getString(R.string.comm_no_item), getString(R.string.comm_app)),
                String.format(getString(R.string.send_empty_desc), getString(R.string.comm_app))
        );
    }

    @Override
    protected void initFab() {
        super.initFab();
        fab.setIconBg(R.drawable.fab_sendapp_rec_bg);
        fab.setIconPaddingDp(10);
        fab.setIcon(StateDrawables.createTintedVector(R.drawable.vc_comm_android, R.color.white));
        fab.setIconSizeDp(60);
        setFabHorizontalBottom(8);
        // At startup the fab appears only if an ad can be shown or a recommendation exists.
        // Otherwise only the listeners from initListeners can reveal it later.
        if (AdMobHelper.INSTANCE.canShowAd() || RecAppSelector.getInstance().hasNext()) {
            showFabWithDelay();
        }
    }

    private String buildDetailText(AppInfo info) {
        // Builds four label-value pairs separated by blank lines: name, package, version name, and
        // size formatted by FileUtils.formatSize, with no trailing break. Each field must be
        // non-null, since String.concat throws NullPointerException on a null argument.
        return "".concat(ResourceUtil.getString(R.string.detail_dialog_name)).concat(info.label).concat("\n\n")
                .concat(ResourceUtil.getString(R.string.detail_dialog_pkgname)).concat(info.packageName).concat("\n\n")
                .concat(ResourceUtil.getString(R.string.detail_dialog_version_name)).concat(info.versionName).concat("\n\n")
                .concat(ResourceUtil.getString(R.string.detail_dialog_size)).concat(FileUtils.formatSize(info.fileSize));
    }

    private ArrayList<File> getSelectFileList() {
        ArrayList<File> fileList = new ArrayList<>();
        // One File per selected app path, in the order getSelectedItems returns them. The list is
        // empty when nothing is selected.
        for (AppInfo info : adapter.getSelectedItems()) {
            fileList.add(new File(info.path));
        }
        return fileList;
    }

    private void refreshSelectionState() {
        // A count of zero shows the fab, and any selection hides it so it does not cover the
        // action bar.
        if (adapter.getSelectedCount() == 0) {
            animateFabIn();
        } else {
            animateFabOut();
        }
    }

    private void showFabWithDelay() {
        // Returns without effect while the fab shows, so repeated calls from package and ad
        // listeners post no further animations.
        if (fab.getVisibility() == View.VISIBLE) {
            return;
        }
        // The fab is visible at once, animates in through message 1 after 250 ms, and shakes
        // through message 2 at 1500 ms, both on a new handler.
        fab.setVisibility(View.VISIBLE);
        handler = new AppFragmentHandler(this);
        handler.sendEmptyMessageDelayed(1, 250);
        handler.sendEmptyMessageDelayed(2, 1500);
        applyNormalPadding();
    }

    @Override
    protected void initViewModel() {
        SendVMInfo info = new SendVMInfo();
        // recordMediaList is assigned to selectedPaths before the loader is built from this info.
        info.selectedPaths = recordMediaList;
        // Scoped to the activity, so the factory runs only when that activity has no AppListLoader
        // yet. An existing loader is reused, and the info built above is then unused.
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> cls) {
                return (T) new AppListLoader(info);
            }
        }).get(AppListLoader.class);

        ((AppListLoader) viewModel).getLiveData().observe(this, new Observer<ArrayList<AppInfo>>() {
            @Override
            public void onChanged(ArrayList<AppInfo> appInfos) {
                // Each list the loader posts replaces the grid data. Observing with this fragment
                // as owner ties delivery to its lifecycle.
                setData(appInfos);
            }
        });
    }

    @Override
    protected boolean isListBannerAdEnabled() {
        return false;
    }

    @Override
    protected boolean shouldShowEnter() {
        return false;
    }
}
