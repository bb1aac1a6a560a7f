/*
 * Shows one vote post as a dialog: it loads the post through VotePresenter, renders its title,
 * attachment, expiry and anonymous/multiple flags, and hands the Vote to VoteAdapter for the
 * option list. onResume shows a progress dialog and starts observing the post, and the presenter
 * answers through the VoteMvpView methods. showPost fills mPost and mVote, which the click
 * handlers and onVote read afterwards. A closed vote hands off to VoteResultFragment and a deleted
 * one ends in an alert. The creator of the post can edit, close or delete it from the toolbar
 * menu, and child dialogs cover attachments, new choices and voter lists.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.FileProp;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Vote;
import com.zalvono.dschat.data.model.VoteChoice;
import com.zalvono.dschat.data.model.VoteOptions;
import com.zalvono.dschat.ui.adapter.CommonViewBinder;
import com.zalvono.dschat.ui.adapter.VoteAdapter;
import com.zalvono.dschat.ui.mvpview.VoteMvpView;
import com.zalvono.dschat.ui.presenter.VotePresenter;
import com.zalvono.dschat.util.ErrorUtil;
import com.zalvono.dschat.util.FileUtil;
import com.zalvono.dschat.util.SpanUtil;
import com.zalvono.dschat.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class VoteFragment extends BaseDialogFragment
        implements VoteMvpView, VoteAdapter.Callbacks {
    private static final String TAG = "VoteFragment";

    public interface Callbacks {
    }

    private Callbacks mCallbacks;

    /**
     * Created once in onCreateView, shown on every onResume and hidden (not dismissed) by each
     * presenter callback; cancelling it with back abandons the load and closes the fragment.
     */
    private ProgressDialog mProgressDialog;

    @Inject
    ApiManager mApiManager;
    @Inject
    VotePresenter mPresenter;
    @Inject
    AccountManager mAccountManager;
    @Inject
    PreferencesHelper mPreferencesHelper;
    @Inject
    VoteAdapter mAdapter;
    @Inject
    CommonViewBinder mCommonViewBinder;

    /**
     * Read from the arguments in onCreate; both stay 0 if no arguments were set.
     */
    private int mChannelId;
    private long mPostId;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.scroll_view)
    NestedScrollView mScrollView;
    @Bind(R.id.expire_time)
    TextView mExpireText;
    @Bind(R.id.title_layout)
    LinearLayout mTitleLayout;
    @Bind(R.id.title)
    TextView mTitleText;
    @Bind(R.id.property_layout)
    View mPropertyLayout;
    @Bind(R.id.property_line)
    View mPropertyLine;
    @Bind(R.id.property_multiple)
    TextView mMultipleView;
    @Bind(R.id.property_anonymous)
    TextView mAnonymousView;
    @Bind(R.id.attachment_layout)
    LinearLayout mAttachmentLayout;
    @Bind(R.id.attachment)
    TextView mAttachmentView;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.add_option)
    TextView mAddOptionView;

    /**
     * Null until the first showPost call; addChoice, onClickAttachment and onVote dereference
     * them, so those require a post to have been shown.
     */
    private Post mPost;
    private Vote mVote;


    /**
     * The keys "channelId" and "postId" must match the ones read in onCreate; because they travel
     * as fragment arguments, the values come back when the fragment is recreated.
     */
    public static VoteFragment newInstance(int channelId, long postId) {
        VoteFragment fragment = new VoteFragment();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        args.putLong("postId", postId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle has to take effect before the dialog is created, which is why it runs in
        // onCreate rather than onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);

        Bundle args = getArguments();
        if (args != null) {
            mChannelId = args.getInt("channelId");
            mPostId = args.getLong("postId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vote, container, false);
        // Binding comes first because every later line of this method, and every presenter
        // callback, uses the bound fields.
        ButterKnife.bind(this, view);
        mPresenter.attachView(this);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Simulate a back key press.
                View rootView = view.getRootView();
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });
        mToolbar.inflateMenu(R.menu.menu_vote);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.edit:
                        editVote();
                        break;

                    case R.id.close:
                        closeVote();
                        break;

                    case R.id.delete:
                        deleteVote();
                        break;
                }
                // Every menu click reports itself handled, including ids that the switch does not
                // match.
                return true;
            }
        });

        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Read once when the decoration is created, as a pixel size for the current screen
            // density.
            private int space = getContext().getResources().getDimensionPixelSize(R.dimen.vote_option_space);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Space below each option.
                outRect.bottom = space;
            }
        });
        mAdapter.bind(this);
        mRecyclerView.setAdapter(mAdapter);
        SimpleItemAnimator itemAnimator = new DefaultItemAnimator();
        // With change animations off, a row the adapter reports as changed is updated in place
        // instead of cross-fading between its old and new contents.
        itemAnimator.setSupportsChangeAnimations(false);
        mRecyclerView.setItemAnimator(itemAnimator);

        mProgressDialog = new ProgressDialog(getContext());
        // Back cancels the progress dialog and fires the listener below, but a touch outside it
        // does not.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // The tags name the presenter requests for loading the post and for voting; both
                // are cancelled before the fragment is dismissed.
                mPresenter.cancel("observe_post");
                mPresenter.cancel("vote");
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so coming back from another screen shows the progress dialog
        // again and re-observes the post, which re-renders everything through showPost.
        mProgressDialog.show();
        mPresenter.observePost(mPostId);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenter is detached before the views are unbound, and the progress dialog is
        // dismissed rather than hidden so its window does not outlive this view.
        mPresenter.detachView();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.attachment_layout)
    void onClickAttachment() {
        FileProp fileProp = mPost.file();
        // No file means the tap does nothing; otherwise the download dialog opens in the child
        // fragment manager, tied to this fragment.
        if (fileProp == null) {
            return;
        }

        FragmentManager fm = getChildFragmentManager();
        DownloadFragment.newInstance(mChannelId, mPostId, FileUtil.getFileNameForDownload(fileProp), fileProp.isSnippet())
                .show(fm, "DownloadFragment");
    }

    @OnClick(R.id.add_option)
    void addChoice() {
        // Copies the current choice texts into an array for AddVoteChoiceFragment, so choices
        // "Yes" and "No" arrive there as {"Yes", "No"}.
        List<VoteChoice> choices = mVote.voteChoices();
        String[] mChoices = new String[choices.size()];
        for (int i = 0; i < choices.size(); i++) {
            mChoices[i] = choices.get(i).text();
        }

        AddVoteChoiceFragment fragment = AddVoteChoiceFragment.newInstance(mPostId, mChoices);
        fragment.show(getChildFragmentManager(), fragment.getClass().getSimpleName());
    }

    @Override
    public void showPost(Post post) {
        mProgressDialog.hide();

        mPost = post;
        mVote = post.prop().vote();

        // A deleted vote stops rendering here; dismissing the alert, by OK or by back, also
        // dismisses this fragment.
        if (mVote.isDelete()) {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.vote_nolonger_exist)
                    .setPositiveButton(R.string.str_ok, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            dismiss();
                        }
                    })
                    .show();
            return;
        }

        if (mVote.isClose()) {
            // Dismiss this fragment and show result.
            VoteResultFragment.newInstance(mChannelId, mPost.postId())
                    .show(getFragmentManager(), "VoteResultFragment");
            // The result dialog is shown through this fragment's own fragment manager just before
            // this fragment dismisses itself.
            dismiss();
            return;
        }

        // Edit, close and delete sit in the menu group R.id.editable, which is visible only when
        // the current user created the post.
        boolean editable = mPost.creatorId() == mPreferencesHelper.getMyUserId();
        mToolbar.getMenu().setGroupVisible(R.id.editable, editable);

        // Makes clickable spans in the title respond to taps, then renders the post text into it
        // with stickers.
        SpanUtil.setClickSpanListener(mTitleText);
        mCommonViewBinder.showStickers(mPost.spannable(), mTitleText);

        if (mVote.options().isAddOption()) {
            mAddOptionView.setVisibility(View.VISIBLE);
        } else {
            mAddOptionView.setVisibility(View.GONE);
        }

        FileProp fileProp = mPost.file();
        // A file with no name counts as no attachment, so the row is hidden in that case too.
        if (fileProp == null || fileProp.name() == null) {
            mAttachmentLayout.setVisibility(View.GONE);
        } else {
            mAttachmentLayout.setVisibility(View.VISIBLE);
            mAttachmentView.setText(fileProp.displayName());
        }

        VoteOptions options = mVote.options();

        long expireAt = options.expireAt();
        // Zero or less means no expiry and hides the line. SimpleDateFormat formats the long as
        // epoch milliseconds, and the result replaces the [_SUBST_1_] placeholder in the
        // terminate_at string.
        if (expireAt > 0) {
            mExpireText.setVisibility(View.VISIBLE);
            String pattern = TimeUtil.getBestDateTimePattern();
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            String date = format.format(expireAt);
            String text = getString(R.string.terminate_at).replace("[_SUBST_1_]", date);
            mExpireText.setText(text);
        } else {
            mExpireText.setVisibility(View.GONE);
        }

        // Four cases decide the property row. Both flags show both labels and the divider line,
        // one flag shows only that label without the line, and neither hides the whole row. In
        // that last case the inner views keep whatever visibility an earlier showPost gave them,
        // hidden behind the gone parent.
        if (options.isAnonymous() && options.isMultiple()) {
            mPropertyLayout.setVisibility(View.VISIBLE);
            mAnonymousView.setVisibility(View.VISIBLE);
            mMultipleView.setVisibility(View.VISIBLE);
            mPropertyLine.setVisibility(View.VISIBLE);
        } else if (options.isAnonymous() && !options.isMultiple()) {
            mPropertyLayout.setVisibility(View.VISIBLE);
            mAnonymousView.setVisibility(View.VISIBLE);
            mMultipleView.setVisibility(View.GONE);
            mPropertyLine.setVisibility(View.GONE);
        } else if (!options.isAnonymous() && options.isMultiple()) {
            mPropertyLayout.setVisibility(View.VISIBLE);
            mAnonymousView.setVisibility(View.GONE);
            mMultipleView.setVisibility(View.VISIBLE);
            mPropertyLine.setVisibility(View.GONE);
        } else if (!options.isAnonymous() && !options.isMultiple()) {
            mPropertyLayout.setVisibility(View.GONE);
        }

        // The adapter gets the Vote only after the header is filled, from the same mVote that the
        // header used.
        mAdapter.setVote(mVote);
    }

    @Override
    public void onVoteClose() {
        mProgressDialog.hide();
        dismiss();
    }

    @Override
    public void onVoteDelete() {
        mProgressDialog.hide();
        dismiss();
    }

    @Override
    public void showError(Throwable e) {
        // An error hides the progress and reports the error, but leaves the fragment open.
        mProgressDialog.hide();
        ErrorUtil.showError(getContext(), e);
    }

    @Override
    public void onVote() {
        // Sends the whole current selection, not a single change: every choice whose voters list
        // contains my user id is included. For example, with my id 7 and choices a with voters [3,
        // 7], b with [5] and c with [7], the ids sent are ["a", "c"].
        int myUserId = mPreferencesHelper.getMyUserId();
        List<String> selectedChoices = new ArrayList<>();
        for (VoteChoice choice : mVote.voteChoices()) {
            if (choice.voters().contains(myUserId)) {
                selectedChoices.add(choice.id());
            }
        }

        mPresenter.vote(mPostId, selectedChoices);
    }

    @Override
    public void onShowUsers(List<Integer> userIds) {
        // The ids are passed as a new ArrayList copy, so later changes to the caller's list do not
        // reach the dialog.
        VoteUsersFragment.newInstance(mChannelId, new ArrayList<Integer>(userIds))
                .show(getChildFragmentManager(), "VoteUsersFragment");
    }

    @Override
    public void dismissFragmentWhenDisjoinChannel() {
        // Removes the fragment through the activity's fragment manager instead of calling dismiss;
        // commitAllowingStateLoss lets this go through even after the activity has saved its
        // state. With no attached activity, nothing happens.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .remove(VoteFragment.this)
                    .commitAllowingStateLoss();
        }
    }

    private void openStreaming(Long postId, String fileName) {
        // Opens the post's file stream in an external app when one can handle it. The MIME type is
        // guessed from the file name's extension, and if no type is known or no activity matches
        // the typed intent, FileUtil.showMimeTypeDialog is shown for the URI instead.
        String urlString = mAccountManager.getStreamingUrlOfPostId(postId);
        Uri uri = Uri.parse(urlString);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        String extension = FileUtil.getFileExtension(fileName);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getMimeTypeFromExtension(extension);
        if (type != null) {
            intent.setDataAndType(uri, type);
            PackageManager packageManager = getContext().getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (!list.isEmpty()) {
                getContext().startActivity(intent);
                return;
            }
        }

        FileUtil.showMimeTypeDialog(getContext(), uri);
    }

    private void editVote() {
        // Opens the editor for the same channel and post as a child dialog of this fragment.
        EditVoteFragment fragment = EditVoteFragment.newInstance(mChannelId, mPostId);
        fragment.show(getChildFragmentManager(), "EditVoteFragment");
    }

    private void closeVote() {
        // Closing asks for no confirmation, unlike deleting.
        mPresenter.closeVote(mPostId);
    }

    private void deleteVote() {
        // Deletion asks for confirmation first; only the positive button calls the presenter, and
        // cancel just closes the alert.
        new AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
                .setMessage(R.string.warn_del_vote)
                .setPositiveButton(R.string.delete, (dialog, id) -> mPresenter.deleteVote(mPostId))
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }
}
