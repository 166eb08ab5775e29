/*
 * Extends the discover entry list with a banner ad appended as a list footer. The footer factory
 * is built in initViews only when isListBannerAdEnabled allows it. After that, every
 * refreshEnterView call first updates the header through the superclass and then adds or removes
 * this footer under the same lock.
 */
package com.brivanix.kuaiya.web.ui.base.fragment;

import android.view.View;

import com.brivanix.kuaiya.web.application.AdMobHelper;
import com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView.ListBannerAdWrapperView;
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.RecyclerAdapterWrapper;

public abstract class BottomAdFragment<T> extends DiscoverEnterFragment<T>
{
    private RecyclerAdapterWrapper.FixedView adViewFactory;

    @Override
    protected void initViews()
    {
        super.initViews();
        if (isListBannerAdEnabled())
        {
            adViewFactory = new RecyclerAdapterWrapper.FixedView()
            {
                @Override
                public View createView()
                {
                    return new ListBannerAdWrapperView(getContext());
                }

                @Override
                public void bindView(int position, View view)
                {
                }
            };
        }
    }

    @Override
    protected void refreshEnterView()
    {
        super.refreshEnterView();

        synchronized (this)
        {
            if (adViewFactory != null)
            {
                // The footer shows only for a non-empty list that can show an ad and holds at
                // least a screenful of items; with, say, 12 items per screen and 8 items, the
                // footer is removed.
                boolean adViewVisible = !adapter.isEmpty()
                        && AdMobHelper.INSTANCE.canShowAd()
                        && adapter.getItemCount() >= getItemNumInScreen();
                if (adViewVisible)
                {
                    addFooter(adViewFactory);
                }
                else
                {
                    removeFooter(adViewFactory);
                }
                // Rebinds the whole list so the added or removed footer is drawn.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    protected boolean isListBannerAdEnabled()
    {
        return AdMobHelper.INSTANCE.isNotLowMemory();
    }

}
