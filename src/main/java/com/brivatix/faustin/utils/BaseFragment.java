package com.brivatix.faustin.utils;

import androidx.fragment.app.Fragment;

import com.brivatix.faustin.AppManager;

/**
 * A ViewPager page that runs preload() and load() when it is shown and the data is initialized:
 * on a swipe the pager marks it visible once its views exist; on a tab tap to a far page the pager
 * marks it before its views exist, so it runs when the page starts.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint()) {
            show();
        }
    }

    private void show() {
        if (AppManager.getInstance().getIsInitialized()) {
            preload();
            load();
        }
    }

    protected void preload() {
    }

    protected void load() {
    }
}
