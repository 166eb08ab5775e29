/*
 * Application entry point: it installs MultiDex, registers the application with ActivityTracker
 * and AppContext, and runs AppInitializer except on a first launch outside the default or promo
 * channels.
 */
package com.brivanix.kuaiya.web.application;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import app.AppContext;
import app.log.Logger;
import app.feature.ChannelUtils;

import com.brivanix.kuaiya.web.ui.setting.SettingPreferences;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

public class DmApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run first, because AppContext.init and AppInitializer both read the application
        // back from ActivityTracker.
        ActivityTracker.setApplication(this);
        final boolean isFirstLaunch = SettingPreferences.getInstance().isFirstRun();
        AppContext.getInstance().init(ActivityTracker.getApplication(), false);

        // Full start-up is skipped only when both conditions fail, meaning a first run on a
        // channel this check rejects.
        if(!isFirstLaunch||ChannelUtils.isDefaultOrPromo()){
            AppInitializer initializer = new AppInitializer();
            initializer.initialize();
            Logger.d("pcm","Webshare on create");
        }


    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
