/*
 * Shows the result of a vote attached to a chat post as a dialog fragment. newInstance packs the
 * channel and post ids into arguments, and onCreate reads them back. onCreateView binds the views,
 * attaches the presenter, and sets up the option list and a loading dialog. Each onResume shows
 * that dialog and asks the presenter to observe the post, which answers through showPost (title,
 * attachment row, expiry, anonymous and multiple labels, then the Vote to the adapter) or
 * showError. The adapter calls back onShowUsers to open a voter list, the attachment row opens a
 * download dialog, and onDestroyView detaches the presenter and unbinds the views.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.FileProp;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Vote;
import com.zalvono.dschat.data.model.VoteOptions;
import com.zalvono.dschat.ui.adapter.CommonViewBinder;
import com.zalvono.dschat.ui.adapter.VoteResultAdapter;
import com.zalvono.dschat.ui.mvpview.VoteResultMvpView;
import com.zalvono.dschat.ui.presenter.VoteResultPresenter;
import com.zalvono.dschat.util.ErrorUtil;
import com.zalvono.dschat.util.FileUtil;
import com.zalvono.dschat.util.SpanUtil;
import com.zalvono.dschat.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class VoteResultFragment extends BaseDialogFragment implements VoteResultMvpView, VoteResultAdapter.Callbacks {
    private static final String TAG = "VoteResultFragment";

    Toolbar mToolbar;
    TextView mExpireText;
    TextView mTitleText;
    View mPropertyLayout;
    TextView mAnonymousView;
    View mPropertyLine;
    TextView mMultipleView;
    LinearLayout mAttachmentLayout;
    TextView mAttachmentView;
    RecyclerView mRecyclerView;
    @Inject ApiManager mApiManager;
    @Inject VoteResultPresenter mPresenter;
    @Inject AccountManager mAccountManager;
    @Inject PreferencesHelper mPreferencesHelper;
    @Inject VoteResultAdapter mAdapter;
    @Inject CommonViewBinder mCommonViewBinder;

    /**
     * The post last delivered by showPost, null until then; onClickAttachment reads its file and
     * relies on showPost having set it.
     */
    private Post mPost;
    private Callbacks mCallbacks;
    private Vote mVote;
    /**
     * Both ids come from the arguments written by newInstance; without arguments they stay 0.
     */
    private int mChannelId;
    private long mPostId;
    private ProgressDialog mProgressDialog;

    public interface Callbacks {
    }

    /**
     * The argument keys written here are the ones onCreate reads back, so renaming one side alone
     * leaves the id at 0.
     */
    public static VoteResultFragment newInstance(int channelId, long postId) {
        VoteResultFragment fragment = new VoteResultFragment();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        args.putLong("postId", postId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is applied here because a dialog fragment's style has to be set before its
        // dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);

        Bundle args = getArguments();
        if (args != null) {
            mChannelId = args.getInt("channelId");
            mPostId = args.getLong("postId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vote_result, container, false);
        // Views must be bound before the presenter is attached and before mToolbar and
        // mRecyclerView are used below, since those fields are null until bind.
        ButterKnife.bind(this, rootView);
        mPresenter.attachView(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow replays a Back key press, down then up, on the root view, so it
                // takes the same path as the hardware Back key instead of a separate close action.
                View rootview = v.getRootView();
                rootview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                rootview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });

        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // The spacing is read once when the decoration is created and is added below every
            // item, including the last.
            private int space = getContext().getResources().getDimensionPixelSize(R.dimen.vote_option_space);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.bottom = space;
            }
        });

        mAdapter.bind(this);
        mRecyclerView.setAdapter(mAdapter);
        SimpleItemAnimator animator = new DefaultItemAnimator();
        // With change animations off, an option whose counts update is redrawn in place rather
        // than cross-faded.
        animator.setSupportsChangeAnimations(false);
        mRecyclerView.setItemAnimator(animator);

        mProgressDialog = new ProgressDialog(getContext());
        // Back cancels the loading dialog but a touch outside it does not; cancelling stops the
        // presenter's observe_post work and closes this fragment, since nothing has been shown
        // yet.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mPresenter.cancel("observe_post");
                dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume shows the loading dialog again and restarts observation of the post;
        // showPost or showError hides it.
        mProgressDialog.show();
        mPresenter.observePost(mPostId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        // The dialog is dismissed here because showPost and showError only hide it, which keeps
        // the same dialog reusable across resumes.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        ButterKnife.unbind(this);
    }

    void onClickAttachment() {
        // A post without a file has nothing to download, so the tap is ignored; otherwise a
        // DownloadFragment is shown in the child fragment manager with the file's display name.
        FileProp fileProp = mPost.file();
        if (fileProp == null) {
            return;
        }

        String fileName = fileProp.displayName();

        FragmentManager fm = getChildFragmentManager();
        DownloadFragment downloadFragment = DownloadFragment.newInstance(mChannelId, mPostId, fileName);
        downloadFragment.show(fm, "DownloadFragment");
    }

    @Override
    public void showPost(Post post) {
        mProgressDialog.hide();
        mPost = post;
        mVote = mPost.prop().vote();
        SpanUtil.setClickSpanListener(mTitleText);
        mCommonViewBinder.showStickers(mPost.spannable(), mTitleText);

        // Attachment
        FileProp fileProp = post.file();
        // The attachment row is shown only when the post has a file with a name, and it shows the
        // display name rather than the stored name.
        if (fileProp == null || fileProp.name() == null) {
            mAttachmentLayout.setVisibility(View.GONE);
        } else {
            mAttachmentLayout.setVisibility(View.VISIBLE);
            mAttachmentView.setText(fileProp.displayName());
        }

        VoteOptions options = mVote.options();
        long expireTime = options.expireAt();
        // An expiry of 0 or less means none, so the line is hidden. Otherwise the value is
        // formatted as epoch milliseconds with the device's best date-time pattern and put in
        // place of the [_SUBST_1_] placeholder in the terminate_at string.
        if (expireTime > 0) {
            mExpireText.setVisibility(View.VISIBLE);
            String bestDateTimePattern = TimeUtil.getBestDateTimePattern();
            SimpleDateFormat df = new SimpleDateFormat(bestDateTimePattern, Locale.getDefault());
            String terminateTime = df.format(expireTime);
            String format = getString(R.string.terminate_at).replace("[_SUBST_1_]", terminateTime);
            mExpireText.setText(format);
        } else {
            mExpireText.setVisibility(View.GONE);
        }

        // The property area has four cases: both flags show both labels and the divider between
        // them; one flag shows only its own label and hides the divider; no flags hide the whole
        // area.
        if (options.isAnonymous() && options.isMultiple()) {
            // Anonymous and Multiple
            mPropertyLayout.setVisibility(View.VISIBLE);
            mAnonymousView.setVisibility(View.VISIBLE);
            mMultipleView.setVisibility(View.VISIBLE);
            mPropertyLine.setVisibility(View.VISIBLE);
        } else if (options.isAnonymous() && !options.isMultiple()) {
            // Anonymous
            mPropertyLayout.setVisibility(View.VISIBLE);
            mAnonymousView.setVisibility(View.VISIBLE);
            mMultipleView.setVisibility(View.GONE);
            mPropertyLine.setVisibility(View.GONE);
        } else if (!options.isAnonymous() && options.isMultiple()) {
            // Multiple
            mPropertyLayout.setVisibility(View.VISIBLE);
            mAnonymousView.setVisibility(View.GONE);
            mMultipleView.setVisibility(View.VISIBLE);
            mPropertyLine.setVisibility(View.GONE);
        } else if (!options.isAnonymous() && !options.isMultiple()) {
            mPropertyLayout.setVisibility(View.GONE);
        }

        // The adapter gets the vote last, after the header views are filled.
        mAdapter.setVote(mVote);
    }

    @Override
    public void showError(Throwable throwable) {
        // On error the loading dialog is hidden and the error is reported, but the fragment stays
        // open.
        mProgressDialog.hide();
        ErrorUtil.showError(getContext(), throwable);
    }

    @Override
    public void onShowUsers(List<Integer> userIds) {
        FragmentManager fm = getChildFragmentManager();
        // The ids are copied into an ArrayList because the arguments bundle stores integer lists
        // only in that type.
        VoteUsersFragment voteUsersFragment = VoteUsersFragment.newInstance(mChannelId, new ArrayList<>(userIds));
        voteUsersFragment.show(fm, "VoteUsersFragment");
    }

    @Override
    public void dismissFragmentWhenDisjoinChannel() {
        // Removes this fragment through the activity's fragment manager; commitAllowingStateLoss
        // lets this run after the activity has saved its state, and nothing happens once the
        // fragment has no activity.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.remove(this).commitAllowingStateLoss();
        }
    }

    private void openStreaming(Long postId, String fileName) {
        Uri uri = Uri.parse(mAccountManager.getStreamingUrlOfPostId(postId));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        String extension = FileUtil.getFileExtension(fileName);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType != null) {
            intent.setDataAndType(uri, mimeType);

            PackageManager pm = getContext().getPackageManager();
            if (!pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                getContext().startActivity(intent);
                return;
            }
        }

        FileUtil.showMimeTypeDialog(getContext(), uri);
    }
}
