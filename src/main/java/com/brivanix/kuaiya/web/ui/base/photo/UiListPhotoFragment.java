/*
 * Base photo list that opens images in UiPreviewFragment, which supplies the preview's action bar
 * and its handlers.
 */
package com.brivanix.kuaiya.web.ui.base.photo;

import com.brivanix.kuaiya.web.ui.base.preview.UiPreviewFragment;
import com.brivanix.kuaiya.ws.component.fragment.photo.ListPhotoFragment;
import com.brivanix.kuaiya.ws.component.fragment.preview.PreviewFragment;

/**
 * 图片展示框架：列表
 */
public abstract class UiListPhotoFragment<T> extends ListPhotoFragment<T>
{
    @Override
    protected PreviewFragment createPreviewFragment()
    {
        return new UiPreviewFragment();
    }
}
