/*
 * Lists inbox files of one inbox type and routes each tap by file kind: APKs go to an install
 * flow, archives are unzipped through the view model, other files open or preview, and folders
 * reach a hook. The adapter reports an action code per tap, and the listener in createAdapter
 * dispatches on it. The sort popup maps positions to sortMode, pushes the mode to the view model
 * and sets needsReload. Search text is forwarded to the view model too. Most shared state comes
 * from the base fragment: inboxType, includeSubfolders, sortMode, viewModel and adapter.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.media;

import android.content.Intent;
import android.view.View;

import c.a.a.a.b.j0.inbox.SortKeys;
import app.storage.PathManager;
import app.feature.FileTypeUtils;
import app.feature.LogUtil;
import app.grid.MultiSelectAdapter;
import app.ui.adapter.listener.OnChildClickListener;
import app.io.filter.ResultCallback;
import app.async.WeakAsyncTask;
import app.env.TaskExecutor;
import app.cache.dirs.FileUtils;
import app.fragment.FragmentAnimUtils;
import app.launch.ShareUtils;
import app.resource.ResourceUtil;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.inbox.detail.InboxDetailActivity;
import com.brivanix.kuaiya.web.ui.inbox.detail.base.InboxBaseFragment;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.install.InstallGuide;
import com.brivanix.kuaiya.ws.component.popupwindow.PopupItem;
import com.brivanix.kuaiya.ws.component.popupwindow.PopupItemListener;
import com.brivanix.kuaiya.ws.component.view.searchview.DmSearchView;

import java.io.File;
import java.util.ArrayList;

public class InboxMediaFragment extends InboxBaseFragment {
    /**
     * Item order matters because the click handler in setupSortMenu maps positions to modes. With
     * includeSubfolders false and inboxType 6 the list is name, time, size, install state at
     * positions 0 to 3.
     */
    private ArrayList<PopupItem> getSortItemList() {
        ArrayList<PopupItem> list = new ArrayList<>();
        list.add(new PopupItem(R.drawable.vc_sort_by_name, R.color.dmlistpopupwindow_icon_color, R.string.comm_file_name));
        list.add(new PopupItem(R.drawable.vc_sort_by_time, R.color.dmlistpopupwindow_icon_color, R.string.comm_sort_by_time));
        // Size sorting is left out of the popup when subfolders are included; the click handler
        // then maps position 2 to the install-state mode.
        if (!includeSubfolders) {
            list.add(new PopupItem(R.drawable.vc_sort_by_size, R.color.dmlistpopupwindow_icon_color, R.string.comm_sort_by_size));
        }
        // Only inbox type 6 gets the install-state entry.
        if (inboxType == 6) {
            list.add(new PopupItem(R.drawable.vc_comm_apk, R.color.dmlistpopupwindow_icon_color, R.string.comm_apk_install_state));
        }
        return list;
    }

    @Override
    protected void onFileRenamed(String newName) {
        // The new name is stored as pendingPath and also set as the adapter's search key.
        pendingPath = newName;
        ((InboxMediaAdapter) adapter).setSearchKey(newName);
    }

    /**
     * Empty here, so a folder tap outside select mode does nothing beyond the view-type log.
     */
    protected void onFolderClicked(int position, File file) {
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Sorting by install state must be redone, as apps may have been installed meanwhile
        if (inboxType == 6 && sortMode == 3) {
            refreshAfterDelete();
        }
    }

    @Override
    protected MultiSelectAdapter<File> createAdapter() {
        // The adapter is built for the current inboxType, and every tap comes back through this
        // listener as an action code.
        InboxMediaAdapter inboxMediaAdapter = new InboxMediaAdapter(getActivity(), inboxType);
        inboxMediaAdapter.setItemListener(new OnChildClickListener<File>() {
            @Override
            public void onChildClick(int action, View view, int position, File file) {
                switch (action) {
                    // Action 1 opens the menu in select mode or for a directory. On a plain file
                    // outside select mode it is ignored.
                    case 1: {
                        if (isInSelectMode()) {
                            onMenuAction(position);
                            break;
                        }
                        if (file.isDirectory()) {
                            onMenuAction(position);
                        }
                        break;
                    }
                    case 0: {
                        if (isInSelectMode()) {
                            onItemAction(position, file);
                        } else {
                            // The APK test runs before the archive test, so a file matching both
                            // takes the install path.
                            if (FileUtils.isApkFile(file)) {
                                handleApkFile(file);
                            } else if (FileUtils.isZipFile(file)) {
                                unzipFile(file);
                            } else if (!file.isDirectory()) {
                                openFile(file);
                            } else {
                                onFolderClicked(position, file);
                            }
                            // Only taps outside select mode are logged, tagged with the file's
                            // category.
                            LogUtil.logTagged("inboxdetail_view_type", FileTypeUtils.getCategory(file));
                        }
                        break;
                    }
                    // Action 2 always opens the menu.
                    case 2: {
                        onMenuAction(position);
                        break;
                    }
                }
            }
        });

        return inboxMediaAdapter;
    }

    @Override
    protected void initActionView() {
        super.initActionView();

        ArrayList<Integer> items = new ArrayList<>();
        items.add(2);
        items.add(3);
        actionView.setMoreActionList(items);
    }

    @Override
    protected ArrayList<String> getMenuItems(File file) {
        ArrayList<String> actions = new ArrayList<>();
        // A null file gets no type-specific action, only the seven common ones. An APK gets
        // "install" first, for eight entries.
        if (file != null) {
            if (FileUtils.isApkFile(file)) {
                actions.add("install");
            } else if (FileUtils.isZipFile(file)) {
                actions.add("unzip");
            } else if (!file.isDirectory()) {
                actions.add("open");
            }
        }
        actions.add("send");
        actions.add("qr_share");
        actions.add("blue_tooth_send");
        actions.add("share");
        actions.add("rename");
        actions.add("delete");
        actions.add("detail");
        return actions;
    }

    @Override
    protected void handleApkFile(final File file) {
        // For an installed package the version codes decide the path. With installed 10 and APK
        // 12, the install guide opens directly. With APK 10 or lower, a dialog offers cancel,
        // reinstall or open.
        if (PackageUtils.isApkInstalled(file)) {
            String packageName = PackageUtils.getApkPackageName(file);
            long installedVersion = PackageUtils.getInstalledVersionCode(packageName);
            long apkVersion = PackageUtils.getApkVersionCode(file);
            if (apkVersion > installedVersion) {
                InstallGuide.show3(file, getActivity());
            } else {
                String appLabel = PackageUtils.getPackageLabel(packageName);
                String apkVersionName = PackageUtils.getApkVersionName(file);
                MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
                builder.setTitle(R.string.comm_tip);
                // The message is filled with the installed app's label and the APK's version name.
                builder.setMessageText(String.format(ResourceUtil.getString(R.string.comm_apk_installed_info), appLabel, apkVersionName));
                builder.setLeftButton(R.string.comm_cancel, null);
                builder.setMiddleButton(R.string.comm_apk_install_again, DialogButtonStyle.BLUE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InstallGuide.show3(file, getActivity());
                    }
                });
                builder.setRightButton(R.string.comm_open, DialogButtonStyle.BLUE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PackageUtils.launchAppFromFile(file);
                    }
                });
                builder.show();
            }
        } else {
            // An APK whose package is not installed goes straight to the install guide.
            InstallGuide.show3(file, getActivity());
        }
    }

    @Override
    protected void openFile(File file) {
        // Open type 1 is shown in the in-app preview
        if (FileUtils.getOpenType(file) == 1) {
            // Preview lookup runs on a background task, since it searches the whole preview list.
            startPreviewIndexTask(file);
        } else {
            ShareUtils.openFile(file);
        }
        LogUtil.logMessage("inboxdetail_menu_open");
    }

    @Override
    protected void unzipFile(File file) {
        // With no view model, nothing happens.
        if (viewModel != null) {
            viewModel.decompressFile(getActivity(), file, getUnzipDestFolderPath(), new ResultCallback() {
                @Override
                public void onResult(int status, String extras) {
                    // Only status 0 counts as success; extras then holds the extracted folder
                    // path. Any other status is ignored.
                    if (status == 0) {
                        String destFolderPath = extras;
                        openUnzippedFolder(destFolderPath);
                    }
                }
            });
        }
    }

    @Override
    protected int getListItemHeight() {
        // Inbox type 3 uses a fixed height of 74; other types use the base value.
        return inboxType == 3 ? 74 : super.getListItemHeight();
    }

    protected String getUnzipDestFolderPath() {
        String unzipPath;
        unzipPath = PathManager.getInstance().getUnzipPath();
        return unzipPath;
    }

    protected void applySortType(int sortMode) {
        if (sortMode == 3) {
            // Only mode 3 shows a sorting progress indicator before the mode reaches the view
            // model.
            showProgress(R.string.comm_sorting, true);
        }
        if (viewModel != null) {
            viewModel.setSortType(sortMode);
        }
    }

    protected void openUnzippedFolder(String folderPath) {
        // Only inbox type 0 opens a new detail screen, at inbox position 5, with the unzip flag
        // and path, under request code 11. Other types do not navigate.
        if (inboxType == 0) {
            Intent intent = new Intent(getActivity(), InboxDetailActivity.class);
            intent.putExtra("intent_data_inbox_pos", 5);
            intent.putExtra("intent_data_goto_unzip", true);
            intent.putExtra("intent_data_unziped_path", folderPath);
            startActivityForResult(intent, 11);
        }
    }

    @Override
    protected void setupSortMenu() {
        super.setupSortMenu();

        searchView.showRightImageButton(true);
        searchView.setRightImageButton(DmSearchView.getSortDrawable());
        searchView.initPopupWindow(R.string.comm_sort_order, getSortItemList(), 1, new PopupItemListener() {
            @Override
            public void onItemClick(int position) {
                // Picking the mode already in use returns early, so nothing is re-sorted, reloaded
                // or logged.
                if (position == 0) {
                    if (sortMode == 0) {
                        return;
                    }
                    sortMode = 0;
                } else if (position == 1) {
                    if (sortMode == 1) {
                        return;
                    }
                    sortMode = 1;
                } else if (position == 2) {
                    // Position 2 means size only when size is listed. With includeSubfolders true
                    // and inboxType 6, the items are name, time, install state, so position 2
                    // gives mode 3.
                    int mode = includeSubfolders ? 3 : 2;
                    if (sortMode == mode) {
                        return;
                    }
                    sortMode = mode;
                } else if (position == 3) {
                    if (sortMode == 3) {
                        return;
                    }
                    sortMode = 3;
                }
                // A changed mode is applied, needsReload is set, and then the mode's sort key is
                // logged.
                applySortType(sortMode);
                needsReload = true;
                LogUtil.logTagged("inboxdetail_sort_type", SortKeys.getSortKey(sortMode));
            }
        });
    }

    @Override
    public void onQueryChanged(String query) {
        // The base class handles the query first; the view model then gets it as its search key.
        super.onQueryChanged(query);
        if (viewModel != null) {
            viewModel.setSearchKey(query);
        }
    }

    @Override
    public void onStartInput() {
        super.onStartInput();
        LogUtil.logMessage("inboxdetail_search");
    }

    @Override
    protected boolean showSearch() {
        return true;
    }

    protected void setAdapterTagPath(String path) {
        if (adapter != null) {
            ((InboxMediaAdapter) adapter).setSearchKey(path);
        }
    }

    private void startPreviewIndexTask(File file) {
        // The task runs on the shared executor. Exceptions and errors thrown while starting it are
        // caught and printed, so the tap does not crash the screen.
        try {
            new PreviewIndexTask(this, file).executeOnExecutor(TaskExecutor.getInstance().getExecutor(), new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected boolean isFilteredList() {
        return true;
    }

    @Override
    protected boolean isSendEffectEnabled() {
        return true;
    }

    @Override
    protected int getSendEffectAnimViewId() {
        return R.id.imageview_icon;
    }

    /**
     * Takes the fragment as its target and resolves it again through getTarget in each step rather
     * than keeping a strong field.
     */
    private static class PreviewIndexTask extends WeakAsyncTask<InboxMediaFragment, Void, Void, Integer> {
        private final File file;

        private PreviewIndexTask(InboxMediaFragment target, File file) {
            super(target);
            this.file = file;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            InboxMediaFragment fragment = getTarget();
            // An invalid fragment yields index 0. Otherwise indexOf finds the file, and File
            // equality compares pathnames.
            return FragmentAnimUtils.isInvalid(fragment) ? 0 : fragment.getPreviewList().indexOf(file);
        }

        @Override
        protected void onResult(Integer result) {
            InboxMediaFragment fragment = getTarget();
            // Back on the result step, the preview opens at the computed index.
            fragment.showPreviewAt(result);
        }
    }
}
