/*
 * Turns the photo list into a grid whose column count comes from the image grid setting.
 */
package com.brivanix.kuaiya.web.ui.base.photo;

import com.brivanix.kuaiya.web.ui.setting.SettingPreferences;

/**
 * 图片展示框架：九宫格
 */
public abstract class UiGridPhotoFragment<T> extends UiListPhotoFragment<T>
{
    @Override
    protected int getSpanCount()
    {
        return SettingPreferences.getInstance().getImageGridNum();
    }

    /**
     * Reports a grid layout to callers of isLinearLayout.
     */
    @Override
    protected boolean isLinearLayout()
    {
        return false;
    }

}
