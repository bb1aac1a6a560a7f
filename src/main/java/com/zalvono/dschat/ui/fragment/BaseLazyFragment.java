package com.zalvono.dschat.ui.fragment;

/**
 * A page of a ViewPager that loads its content only once the user can see it, so the pages
 * beside the current one stay idle. The pager resumes only its current page; lazyLoad() runs
 * again each time the page is resumed or shown, and subclasses check isContentVisible() in it.
 */
public abstract class BaseLazyFragment extends BaseProgressFragment {

    private boolean mIsResumed;

    protected abstract void lazyLoad();

    protected boolean isContentVisible() {
        // All three must hold: the page is resumed, the pager marks it visible, and it is not
        // hidden.
        return mIsResumed && getUserVisibleHint() && !isHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResumed = true;
        // This runs on every resume, even when the page is not the visible one, so lazyLoad must
        // check isContentVisible.
        lazyLoad();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsResumed = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the page is resumed, in which case isContentVisible is still
        // false.
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            lazyLoad();
        }
    }
}
