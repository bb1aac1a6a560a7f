/*
 * Lists one channel's scheduled posts and turns edit and delete actions into a dialog fragment or
 * presenter calls. onCreate reads the channel id that newInstance stored. onCreateView binds the
 * views and attaches the presenter, and onViewCreated requests the list. The presenter replies
 * through showPosts, updatePost, deletePost, onSchedulePostDelete and showEmpty. Updates and
 * deletions carry a channel id and are dropped unless it matches, and each list change re-runs
 * showEmptyViewOrNot.
 */
package com.zalvono.dschat.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.SchedulePost;
import com.zalvono.dschat.ui.adapter.SchedulePostAdapter;
import com.zalvono.dschat.ui.mvpview.SchedulePostMvpView;
import com.zalvono.dschat.ui.presenter.SchedulePostPresenter;

import java.util.List;

import javax.inject.Inject;

public class SchedulePostFragment extends BaseProgressFragment
        implements SchedulePostMvpView, SchedulePostAdapter.Callbacks,
        CreateSchedulePostFragment.Callbacks {

    public interface Callbacks {

    }

    private static final String TAG = "SchedulePostFragment";
    private int mChannelId;
    private Callbacks mCallbacks;

    @Inject SchedulePostPresenter mPresenter;
    /**
     * Filled by the view binder rather than the injector; kept non-private so the binder in this
     * package can assign it.
     */
    RecyclerView mRecyclerView;
    @Inject SchedulePostAdapter mAdapter;
    @Inject PreferencesHelper mPreferencesHelper;
    View mEmptyView;
    TextView mEmptyTextView;
    View mJobDoneView;
    TextView mJobTextView;
    TextView mJobJumpView;

    private View mView;

    public static SchedulePostFragment newInstance(int channelId) {
        SchedulePostFragment fragment = new SchedulePostFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments mChannelId stays 0.
            mChannelId = args.getInt("channelId");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is bound and wired here, but the separately inflated progress layout is returned
        // as the root. mView only reaches setContentView in onViewCreated.
        mView = inflater.inflate(R.layout.fragment_schedule_post, container, false);
        ButterKnife.bind(this, mView);
        mPresenter.attachView(this);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        return inflater.inflate(R.layout.fragment_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(mView);
        // The request goes out before showProgress; showPosts or showEmpty end the progress state
        // through hideProgress.
        mPresenter.listSchedule(mChannelId);
        showProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching stops presenter replies from reaching a fragment whose views are gone.
        mPresenter.detachView();
    }

    @Override
    public void showPosts(List<SchedulePost> posts) {
        hideProgress(false);
        if (posts != null) {
            mAdapter.addAll(posts);
        }
        showEmptyViewOrNot();
    }

    @Override
    public void updatePost(int channelId, SchedulePost post) {
        // For example, with mChannelId 5, updatePost(7, post) returns without touching the
        // adapter.
        if (channelId != mChannelId) return;
        mAdapter.updatePost(post);
        showEmptyViewOrNot();
    }

    @Override
    public void deletePost(int channelId, int cronjobId) {
        // deletePost(5, 12) passes cronjob id 12 to the adapter's remove, while deletePost(7, 12)
        // does nothing.
        if (channelId != mChannelId) return;
        mAdapter.remove(cronjobId);
        showEmptyViewOrNot();
    }

    @Override
    public void onSchedulePostCreated() {

    }

    @Override
    public void onSchedulePostDelete(int cronjobId) {
        mJobDoneView.setVisibility(View.VISIBLE);
        mJobTextView.setText(R.string.toast_scheduled_msg_deleted);
        mJobJumpView.setText("");
        // Removing any pending dismiss before posting makes each deletion restart the 5000 ms
        // timer.
        mJobDoneView.removeCallbacks(mJubDoneDismissRunnable);
        mJobDoneView.postDelayed(mJubDoneDismissRunnable, 5 * 1000);
    }

    @Override
    public void showEmpty() {
        hideProgress(true);
    }

    @Override
    public void onEditSchedulePost(SchedulePost post) {
        // The edit dialog receives the channel and the post's cronjob id, message and send time.
        CreateSchedulePostFragment fragment =
                CreateSchedulePostFragment.newInstance(mChannelId,
                        post.cronjobId(), post.message(), post.sendAt());
        fragment.show(getChildFragmentManager(), "CreateSchedulePostFragment");
    }

    @Override
    public void onDeleteSchedulePost(final int cronjobId) {
        // Only the positive button asks the presenter to delete; cancel just closes the dialog.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.delete_post_confirm)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.deleteSchedulePost(cronjobId);
                    }
                })
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }


    /**
     * Guards against a run that fires after unbind has set mJobDoneView to null.
     */
    private Runnable mJubDoneDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (mJobDoneView != null) {
                mJobDoneView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void scrollTo(int position) {
        mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * With 0 items the empty view shows the no-schedule text and its icon above it; with any item
     * it is hidden.
     */
    private void showEmptyViewOrNot() {
        if (mAdapter.getItemCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyTextView.setText(getString(R.string.no_schedule_available));
            mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.empty_schedule, 0, 0);
        }
    }
}
