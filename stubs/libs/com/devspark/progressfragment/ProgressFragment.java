// Stand-in for the devspark ProgressFragment fork (not served from Maven Central): only the members this app
// calls, over androidx Fragment; its default layout is built in code.
package com.devspark.progressfragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Shows a progress indicator until the content is ready, then the content view or the empty view.
 * Subclasses may return their own layout from onCreateView, holding views with the ids
 * progress_container (or android:id/progress), content_container and optionally android:id/empty.
 */
public class ProgressFragment extends Fragment {

    private View mProgressContainer;
    private ViewGroup mContentContainer;
    private View mContentView;
    private View mEmptyView;
    private boolean mContentShown;
    private boolean mIsContentEmpty;
    private boolean mStateSet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);

        FrameLayout progressContainer = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setId(android.R.id.progress);
        progressContainer.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(progressContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout contentContainer = new FrameLayout(context);
        TextView emptyView = new TextView(context);
        emptyView.setId(android.R.id.empty);
        emptyView.setGravity(Gravity.CENTER);
        contentContainer.addView(emptyView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(contentContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mProgressContainer = progressContainer;
        mContentContainer = contentContainer;
        mEmptyView = emptyView;
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ensureContent();
    }

    @Override
    public void onDestroyView() {
        mContentShown = false;
        mIsContentEmpty = false;
        mStateSet = false;
        mProgressContainer = mContentContainer = null;
        mContentView = mEmptyView = null;
        super.onDestroyView();
    }

    /** Puts the view into the content container, in place of the previous content view. */
    public void setContentView(View view) {
        ensureContent();
        if (view == null) {
            throw new IllegalArgumentException("Content view can't be null");
        }
        if (mContentView == null) {
            mContentContainer.addView(view);
        } else {
            int index = mContentContainer.indexOfChild(mContentView);
            mContentContainer.removeView(mContentView);
            mContentContainer.addView(view, index);
        }
        mContentView = view;
        applyEmpty();
    }

    public void showProgress() {
        setContentShown(false, isResumed());
    }

    /** Hides the progress and shows the content, or the empty view when isEmpty. */
    public void hideProgress(boolean isEmpty) {
        ensureContent();
        mIsContentEmpty = isEmpty;
        applyEmpty();
        setContentShown(true, isResumed());
    }

    private void setContentShown(boolean shown, boolean animate) {
        ensureContent();
        if (mContentShown == shown) {
            return;
        }
        mContentShown = shown;
        View in = shown ? mContentContainer : mProgressContainer;
        View out = shown ? mProgressContainer : mContentContainer;
        if (animate) {
            out.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
            in.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        } else {
            out.clearAnimation();
            in.clearAnimation();
        }
        out.setVisibility(View.GONE);
        in.setVisibility(View.VISIBLE);
    }

    private void applyEmpty() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mIsContentEmpty ? View.VISIBLE : View.GONE);
        }
        // Without an empty view the content stays visible, so an empty list still shows itself.
        if (mContentView != null) {
            mContentView.setVisibility(mIsContentEmpty && mEmptyView != null ? View.GONE : View.VISIBLE);
        }
    }

    private void ensureContent() {
        View root = getView();
        if (root == null) {
            throw new IllegalStateException("Content view not yet created");
        }
        if (mContentContainer == null || mProgressContainer == null) {
            // A subclass layout: the ids belong to the app's resources, so they are matched by name.
            View progress = findByName(root, "progress_container");
            mProgressContainer = progress != null ? progress : root.findViewById(android.R.id.progress);
            View content = findByName(root, "content_container");
            if (!(content instanceof ViewGroup) || mProgressContainer == null) {
                throw new IllegalStateException("Layout needs progress_container and a content_container ViewGroup");
            }
            mContentContainer = (ViewGroup) content;
            mEmptyView = root.findViewById(android.R.id.empty);
        }
        if (!mStateSet) {
            // Until told otherwise the progress is shown.
            mStateSet = true;
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
            mContentShown = true;
            setContentShown(false, false);
        }
    }

    private static View findByName(View view, String idName) {
        int id = view.getId();
        if (id != View.NO_ID) {
            try {
                if (idName.equals(view.getResources().getResourceEntryName(id))) {
                    return view;
                }
            } catch (Resources.NotFoundException ignored) {
                // a generated id
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByName(group.getChildAt(i), idName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
