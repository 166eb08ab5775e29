package com.brivanix.kuaiya.ws.component.arfc;

import android.app.Application;

/**
 * Settings a screen hands to its view model when the model is first created.
 */
public class AppViewModelParams {

    /** Used to register content observers; null means none are registered. */
    public Application application;
    public Application mAppContext;
    public int mType;
    public int maxItems;
    /** Minimum time in ms between two reloads of the model's data. */
    public int refreshDelay = 200;
}
