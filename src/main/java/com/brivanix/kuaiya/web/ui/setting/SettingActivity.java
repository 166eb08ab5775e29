/*
 * Settings screen that lists rows for link, inbox, file management, image grid, cache clearing and
 * language, and opens a sub-screen or acts when a row is tapped. A CacheManager computes the cache
 * size off the main thread and reports it through a ByteCountListener, which writes the formatted
 * size into the clear-cache row. Clearing the cache also goes through that manager. Row views and
 * their click listener are bound in initData, and onClick switches on the tapped view's id. A
 * language-change listener registered after creation re-applies every row title and the language
 * description, and onDestroy releases the cache manager.
 */
package com.brivanix.kuaiya.web.ui.setting;

import android.content.Intent;
import android.view.View;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguageChangeNotifier;
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguagePrefs;
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguageUtils;
import com.brivanix.kuaiya.web.ui.multiLanguage.MultiLanguageActivity;
import com.brivanix.kuaiya.web.ui.setting.cache.ByteCountListener;
import com.brivanix.kuaiya.web.ui.setting.cache.CacheManager;
import com.brivanix.kuaiya.web.ui.setting.developerOptions.DeveloperOptionsActivity;
import com.brivanix.kuaiya.web.ui.setting.filemanage.FileManageSettingActivity;
import com.brivanix.kuaiya.web.ui.setting.imagegrid.ImageGridSettingActivity;
import com.brivanix.kuaiya.web.ui.setting.inbox.InboxSettingActivity;
import com.brivanix.kuaiya.web.ui.setting.link.LinkSettingActivity;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;

import app.cache.dirs.FileUtils;
import app.drawable2.StateDrawables;

public class SettingActivity extends BaseActivity {

    private TitleView titleView;
    private ItemView connectionItem;
    private ItemView inboxItem;
    private ItemView fileManagerItem;
    private ItemView imageGridItem;

    private CacheManager cacheManager;
    private ItemView clearCacheItem;

    /**开发者选项*/
    private void openDeveloperOptions() {
        // Each sub-screen is started the same way, passing 11 as the second argument to
        // startActivityWithAnim.
        startActivityWithAnim(new Intent(this, DeveloperOptionsActivity.class), 11);
    }

    /**文件管理*/
    private void openFileManageSetting() {
        startActivityWithAnim(new Intent(this, FileManageSettingActivity.class), 11);
    }

    /**影集设置*/
    private void openImageGridSetting() {
        startActivityWithAnim(new Intent(this, ImageGridSettingActivity.class), 11);
    }

    /**收件箱*/
    private void openInboxSetting() {
        startActivityWithAnim(new Intent(this, InboxSettingActivity.class), 11);
    }

    /**链接*/
    private void openLinkSetting() {
        startActivityWithAnim(new Intent(this, LinkSettingActivity.class), 11);
    }

    @Override
    protected void initViews() {
        // The callback writes into clearCacheItem, so that row must be bound before a size result
        // arrives; calculateSize delivers the result on the main thread after the background sum.
        cacheManager = new CacheManager(this, new ByteCountListener() {
            @Override
            public void onBytesChanged(long size) {
                clearCacheItem.setDesc(FileUtils.formatSize(size));
            }
        });
        // Fills the clear-cache row once at startup; later refreshes come from the manager's own
        // file watching and from finished clears.
        cacheManager.calculateSize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initData() {
        initTitleView();
        connectionItem = (ItemView) findViewById(R.id.itemview_connection);
        connectionItem.setOnClickListener(this);
        inboxItem = (ItemView) findViewById(R.id.itemview_inbox);
        inboxItem.setOnClickListener(this);
        fileManagerItem = (ItemView) findViewById(R.id.itemview_filemanager);
        fileManagerItem.setOnClickListener(this);
        imageGridItem = (ItemView) findViewById(R.id.itemview_imagegrid);
        imageGridItem.setOnClickListener(this);
        clearCacheItem = (ItemView) findViewById(R.id.itemview_clear_cache);
        clearCacheItem.setOnClickListener(this);
        multiLanguageItem = (ItemView) findViewById(R.id.itemview_multi_language);
        multiLanguageItem.setOnClickListener(this);

        // The language row's icon is built here as a vector drawable tinted with a fixed colour.
        multiLanguageItem.setIcon(StateDrawables.createTintedVector(R.drawable.vc_language, R.color.black_800));

        refreshLanguageDesc();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Resetting each title from its resource id picks up the strings for the newly chosen
        // language on views that are already built.
        getEventListenerProxy().register(LanguageChangeNotifier.getInstance(), new LanguageChangeNotifier.LanguageChangeListener() {
            @Override
            public void onLanguageChanged(boolean recreated) {
                try {
                    // The layout direction is re-applied before the titles are reset only when the
                    // notifier reports recreated.
                    if (recreated) {
                        applyLayoutDirection();
                    }
                    titleView.setTitle(R.string.comm_setting);
                    titleView.setLeftButtonText(R.string.comm_finish);
                    connectionItem.setTitle(R.string.comm_link);
                    inboxItem.setTitle(R.string.comm_inbox);
                    fileManagerItem.setTitle(R.string.comm_file_manage);
                    imageGridItem.setTitle(R.string.setting_imagegrid);
                    clearCacheItem.setTitle(R.string.comm_clean_cache);
                    multiLanguageItem.setTitle(R.string.comm_multi_language);
                    refreshLanguageDesc();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void initTitleView() {
        // init view
        titleView = (TitleView) findViewById(R.id.titleview);
        // The title bar's back button behaves like the system back key.
        titleView.setOnTitleViewListener(new TitleViewEmptyListener() {
            @Override
            public void onBackClick() {
                SettingActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clearing the cache keeps this screen open; the size row updates once the manager
        // recalculates after deletion.
        switch (v.getId()) {
            case R.id.itemview_clear_cache:
                cacheManager.clearCache();
                break;
            case R.id.itemview_connection:
                openLinkSetting();
                break;
            case R.id.itemview_developer:
                openDeveloperOptions();
                break;
            case R.id.itemview_filemanager:
                openFileManageSetting();
                break;
            case R.id.itemview_imagegrid:
                openImageGridSetting();
                break;
            case R.id.itemview_inbox:
                openInboxSetting();
                break;
            case R.id.itemview_multi_language:
                openLanguageSetting();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing stops the manager's file watching and drops its listener and activity
        // reference, so no size update or dialog reaches this screen after it is destroyed.
        cacheManager.release();
    }

    /**多语言*/
    private ItemView multiLanguageItem;

    private void openLanguageSetting() {
        startActivityWithAnim(new Intent(this, MultiLanguageActivity.class), 11);
    }

    /**
     * Shows the display-name resource for the stored language code as the language row's
     * description; this runs at setup and after each language change.
     */
    private void refreshLanguageDesc() {
        String language = LanguagePrefs.getInstance().getLanguage();
        int resId = LanguageUtils.getLanguageNameRes(language);
        multiLanguageItem.setDesc(resId);
    }
}
