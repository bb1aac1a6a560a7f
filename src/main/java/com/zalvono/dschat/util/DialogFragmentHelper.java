package com.zalvono.dschat.util;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Shows dialog fragments for the fragment (or activity) whose lifecycle it observes. A dialog asked
 * for while the owner is stopped, e.g. from a permission callback after state was saved, is held
 * and shown when the owner resumes, instead of failing with an IllegalStateException.
 */
public class DialogFragmentHelper implements LifecycleEventObserver {

    private LifecycleOwner mOwner;
    private DialogFragment mPendingFragment;
    private String mPendingTag;

    public DialogFragmentHelper() {
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                mOwner = source;
                break;
            case ON_RESUME:
                mOwner = source;
                if (mPendingFragment != null) {
                    DialogFragment fragment = mPendingFragment;
                    String tag = mPendingTag;
                    mPendingFragment = null;
                    mPendingTag = null;
                    show(fragment, tag);
                }
                break;
            case ON_DESTROY:
                source.getLifecycle().removeObserver(this);
                mOwner = null;
                mPendingFragment = null;
                mPendingTag = null;
                break;
            default:
                break;
        }
    }

    public void show(DialogFragment fragment, String tag) {
        FragmentManager fm = getFragmentManager();
        if (fm == null || mOwner == null) {
            return;
        }
        if (!mOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) || fm.isStateSaved()) {
            mPendingFragment = fragment;
            mPendingTag = tag;
            return;
        }
        // Only one copy of a tagged dialog at a time.
        if (tag != null && fm.findFragmentByTag(tag) != null) {
            return;
        }
        fragment.show(fm, tag);
    }

    private FragmentManager getFragmentManager() {
        if (mOwner instanceof Fragment) {
            Fragment owner = (Fragment) mOwner;
            return owner.isAdded() ? owner.getChildFragmentManager() : null;
        }
        if (mOwner instanceof FragmentActivity) {
            return ((FragmentActivity) mOwner).getSupportFragmentManager();
        }
        return null;
    }
}
