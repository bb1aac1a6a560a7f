/*
 * Shows a dialog that lets the user archive or close one channel, offering only what the channel
 * type and the user allow. newInstance packs the channel id and post count into arguments, which
 * onCreate reads back. onCreateView binds the views and attaches the presenter, and onViewCreated
 * asks the presenter for the channel and current user. showChannelAndSelf stores that channel, and
 * archive() and close() need it before they confirm, show a cancelable progress dialog and call
 * the presenter. Results return through the success and error methods, which dismiss the progress
 * dialog and, on success, notify the parent's callbacks before closing.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.ChannelManageMvpView;
import com.zalvono.dschat.ui.presenter.ChannelManagePresenter;
import com.zalvono.dschat.util.ErrorUtil;

import javax.inject.Inject;

/**
 * @brief The archive and close functions of channel
 */
public class ChannelManageFragment extends BaseDialogFragment implements ChannelManageMvpView {
    private static final String TAG = "ChannelManageFragment";

    @Inject ChannelManagePresenter mPresenter;
    @Inject ApiManager mApiManager;

    /**
     * These six view fields are set by the view binder in onCreateView and nulled by
     * ButterKnife.unbind in onDestroyView, so they are usable only between those two calls.
     */
    Toolbar mToolbar;
    TextView mArchiveDescription;
    TextView mCloseDescription;
    TextView mCloseTitle;
    LinearLayout mArchiveLayout;
    LinearLayout mCloseLayout;

    private Callbacks mCallbacks;
    private int mChannelId;
    /**
     * Stays null until showChannelAndSelf accepts a channel whose id matches mChannelId, and
     * archive() and close() do nothing while it is null.
     */
    private Channel mChannel;
    /**
     * Post count given at creation; a private channel with zero posts gets its archive option
     * hidden.
     */
    private int mPostCount;
    private ProgressDialog mProgressDialog;

    /**
     * Implemented by the parent fragment to learn that the channel was closed or archived; the
     * hosting activity is not consulted.
     */
    public interface Callbacks {
        void onChannelClosed();
        void onChannelArchived();
    }

    public static ChannelManageFragment newInstance(int channelId, int postCount) {
        ChannelManageFragment fragment = new ChannelManageFragment();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        args.putInt("postCount", postCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);

        Bundle args = getArguments();
        // Without arguments both values stay 0, so the channel query in onViewCreated then runs
        // for id 0.
        if (args != null) {
            mChannelId = args.getInt("channelId");
            mPostCount = args.getInt("postCount");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        // Only a parent fragment can receive the callbacks, and instanceof already rejects null.
        // Any other host leaves mCallbacks null, so success results then reach no one.
        if (parentFragment != null && parentFragment instanceof Callbacks) {
            mCallbacks = (Callbacks) parentFragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_manage, container, false);
        ButterKnife.bind(this, view);
        mPresenter.attachView(this);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a back key press and release to the root view, so the toolbar's navigation
                // button acts like the system back key.
                View root = v.getRootView();
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });

        // One progress dialog is shared by archive and close. It can be cancelled with the back
        // key but not by touching outside it.
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.loading));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.queryChannelAndSelf(mChannelId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        // Dismissing here keeps the progress dialog from staying on screen if the view is
        // destroyed while a request is still running.
        if (mProgressDialog != null) mProgressDialog.dismiss();
        ButterKnife.unbind(this);
    }

    public void archive() {
        if (mChannel == null) return;
        new AlertDialog.Builder(getContext())
            .setTitle(R.string.archive)
            .setMessage(R.string.confirm_operation)
            .setPositiveButton(R.string.archive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The cancel listener is replaced on each confirmation, so cancelling the
                    // progress dialog cancels the request just started, which is tagged "archive"
                    // here.
                    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mPresenter.cancel("archive");
                        }
                    });
                    mProgressDialog.show();
                    // Runs only after the user confirms, and the result comes back through
                    // archiveChannelSuccess or showError.
                    mPresenter.archiveChannel(mChannelId);
                }
            })
            .setNegativeButton(R.string.str_cancel, null)
            .show();
    }

    public void close() {
        if (mChannel == null) return;
        // Anonymous channels are worded as conversations, so they get a different dialog title
        // from every other type.
        String title = getString(mChannel.type().equals("anonymous") ? R.string.close_conversation : R.string.close_channel);

        new AlertDialog.Builder(getContext())
            .setTitle(title)
            .setMessage(R.string.confirm_operation)
            .setPositiveButton(R.string.str_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mPresenter.cancel("close");
                        }
                    });
                    mProgressDialog.show();
                    mPresenter.closeChannel(mChannelId);
                }
            })
            .setNegativeButton(R.string.str_cancel, null)
            .show();
    }

    @Override
    public void showChannelAndSelf(Channel channel, User self) {
        // A null channel, or one whose id differs from the requested id, is ignored, which leaves
        // mChannel unset and both options unconfigured.
        if (channel == null || mChannelId != channel.channelId()) {
            return;
        }
        mChannel = channel;

        // Setup descriptions
        String description = getActivity().getString(R.string.channel_archive_description).replace("{0}", mChannel.name());
        mArchiveDescription.setText(description);
        description = getActivity().getString(R.string.channel_close_description).replace("{0}", mChannel.name());
        mCloseDescription.setText(description);

        // Channel type related
        switch(channel.type()) {
            case "private":
                // Archive is hidden when the API manager reports no support for version 2 of the
                // channel API, when there are no posts, or when the user lacks the archive
                // privilege. For example, mPostCount 0 hides it even for a privileged user.
                if (!mApiManager.support("SYNO.Chat.Channel", 2) || mPostCount == 0 || !self.hasPrivilege("channel_archive")) {
                    mArchiveLayout.setVisibility(View.GONE);
                }
                break;
            case "public":
                mArchiveLayout.setVisibility(View.GONE);
                // Public channels never offer archive, and the channels with id 1 or 2 also lose
                // the close option, leaving neither row visible.
                if (channel.channelId() == 1 || channel.channelId() == 2) {
                    mCloseLayout.setVisibility(View.GONE);
                }
                break;
            // Both bot types fall through to the same case, which hides both options.
            case "chatbot":
            case "synobot":
                mArchiveLayout.setVisibility(View.GONE);
                mCloseLayout.setVisibility(View.GONE);
                break;
            case "anonymous":
                mCloseTitle.setText(getString(R.string.close_conversation));
                mArchiveLayout.setVisibility(View.GONE);
                mToolbar.setTitle(R.string.conversation_management);
                break;
        }

        // This runs after the type switch, so a guest never sees the close option for any channel
        // type.
        if (self.isGuest()) {
            mCloseLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void closeChannelSuccess() {
        // The callback is invoked before dismiss(), while the fragment is still attached to its
        // parent.
        mProgressDialog.dismiss();
        if (mCallbacks != null) {
            mCallbacks.onChannelClosed();
        }
        dismiss();
    }

    @Override
    public void archiveChannelSuccess() {
        mProgressDialog.dismiss();
        if (mCallbacks != null) {
            mCallbacks.onChannelArchived();
        }
        dismiss();
    }

    @Override
    public void showError(Throwable e) {
        // Only hides the progress dialog and reports the error, so the management dialog stays
        // open for another try.
        mProgressDialog.dismiss();
        ErrorUtil.showError(getContext(), e);
    }
}
