package com.brivanix.kuaiya.ws.component.fragment.titletab;

import com.brivanix.kuaiya.recorder.R;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.fragment.FragmentCallback;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabView;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;

/**
 * Holds up to three child fragments behind the tabs of a TitleTabView; the children put that tab
 * view into their own title bars. A null middle fragment means two tabs.
 */
public abstract class TitleTabFragment extends BaseFragment implements TitleTabViewListener, FragmentCallback {

    private static final String[] TAGS = {"titletab_left", "titletab_middle", "titletab_right"};

    protected TitleTabView titleTabView;

    private final BaseFragment[] tabFragments = new BaseFragment[3];

    protected abstract BaseFragment createLeftFragment();

    protected abstract BaseFragment createMiddleFragment();

    protected abstract BaseFragment createRightFragment();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_titletab;
    }

    public TitleTabView getTitleTabView() {
        return titleTabView;
    }

    protected void initTitleTabView() {
        titleTabView = new TitleTabView(getContext());
        titleTabView.setOnTitleTabViewListener(this);
    }

    @Override
    protected void initViews() {
        initTitleTabView();
        selectLeftTab();
    }

    protected BaseFragment getLeftFragment() {
        return getTabFragment(0);
    }

    protected BaseFragment getRightFragment() {
        return getTabFragment(2);
    }

    /**
     * A fragment the child manager restored under the tab's tag is reused before a new one is made.
     */
    private BaseFragment getTabFragment(int index) {
        if (tabFragments[index] == null) {
            Fragment restored = getChildFragmentManager().findFragmentByTag(TAGS[index]);
            if (restored instanceof BaseFragment) {
                tabFragments[index] = (BaseFragment) restored;
            } else if (index == 0) {
                tabFragments[index] = createLeftFragment();
            } else if (index == 1) {
                tabFragments[index] = createMiddleFragment();
            } else {
                tabFragments[index] = createRightFragment();
            }
        }
        return tabFragments[index];
    }

    private void showTab(int index) {
        BaseFragment shown = getTabFragment(index);
        if (shown == null) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < tabFragments.length; i++) {
            Fragment other = tabFragments[i] != null ? tabFragments[i] : getChildFragmentManager().findFragmentByTag(TAGS[i]);
            if (i != index && other != null && other.isAdded()) {
                transaction.hide(other);
            }
        }
        if (!shown.isAdded()) {
            transaction.add(R.id.layout_root, shown, TAGS[index]);
        }
        transaction.show(shown);
        transaction.commitAllowingStateLoss();
    }

    public void selectLeftTab() {
        titleTabView.selectLeftButton();
        showTab(0);
    }

    public void selectRightTab() {
        titleTabView.selectRightButton();
        showTab(2);
    }

    @Override
    public void onLeftClick() {
        showTab(0);
    }

    @Override
    public void onMiddleClick() {
        showTab(1);
    }

    @Override
    public void onRightClick() {
        showTab(2);
    }

    /** Back goes to the page on show, so a page can close its preview or step out of a folder first. */
    @Override
    public boolean onBackPressed() {
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page.isVisible() && page instanceof FragmentCallback) {
                return ((FragmentCallback) page).onBackPressed();
            }
        }
        return false;
    }
}
