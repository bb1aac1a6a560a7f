/*
 * Shows a dialog for browsing, filtering, joining and creating named channels. onAttach requires
 * the host to implement Callbacks, and onCreateView binds the views, attaches the presenter and
 * builds the list and progress dialog. onResume asks the presenter to fetch and observe channels
 * and the user, and the results come back through showChannels, showSelf, joinSuccess, showEmpty
 * and showError. Row taps arrive from the adapter, and new channels arrive from the child create
 * dialog. Each path that ends with a chosen channel passes its id to the host, hides the progress
 * dialog and dismisses this one.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.adapter.NamedAdapter;
import com.zalvono.dschat.ui.mvpview.NamedChannelMvpView;
import com.zalvono.dschat.ui.presenter.NamedChannelPresenter;
import com.zalvono.dschat.util.KeyboardUtil;
import com.zalvono.dschat.util.WidgetUtil;
import com.zalvono.dschat.widget.DividerItemDecoration;

import java.util.List;

import javax.inject.Inject;

public class NamedChannelFragment extends BaseDialogFragment
    implements NamedChannelMvpView,
               NamedAdapter.Callbacks,
               NamedCreateFragment.Callbacks
{
    private final static String TAG = "NamedChannelFragment";

    @Inject NamedAdapter mAdapter;
    @Inject NamedChannelPresenter mPresenter;

    Toolbar mToolbar;
    RecyclerView mRecyclerView;
    AutoCompleteTextView mFilterView;

    private Callbacks mCallbacks;
    private ProgressDialog mProgressDialog;

    /**
     * The user id is stored in the arguments under "userId", which Android keeps when it recreates
     * the fragment.
     */
    public static NamedChannelFragment newInstance(int userId) {
        NamedChannelFragment fragment = new NamedChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throwing here guarantees mCallbacks is non-null after attach, so the later calls to
        // onSelectChannel need no null check.
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        }
        else {
            throw new ClassCastException(context.toString()
                    + " must implement " + TAG + ".Callbacks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it is in onCreate and not
        // in onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containter, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_available_channel, containter, false);
        // The view fields stay null until this bind runs, so every line below that touches
        // mToolbar, mRecyclerView or mFilterView depends on it.
        ButterKnife.bind(this, rootView);

        mPresenter.attachView(this);
        // Sends a back key down and up to the root view, so the toolbar's navigation icon acts the
        // same as pressing back.
        mToolbar.setNavigationOnClickListener(v -> {
            View view = v.getRootView();
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider));
        // Registers this fragment as the adapter's Callbacks, which is how row taps reach
        // onSelectChannel and onJoinNamed.
        mAdapter.bind(this);

        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.loading));
        // Back can cancel the dialog, but an outside touch cannot; cancelling asks the presenter
        // to cancel the "joinNamed" request that onJoinNamed starts.
        mProgressDialog.setOnCancelListener(dialog -> {
            mPresenter.cancel("joinNamed");
        });

        WidgetUtil.addTextClearButton(mFilterView);
        KeyboardUtil.showKeyboard(mFilterView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // These run on every resume, not just the first, so the fetch and both observations
        // restart each time the fragment returns to the foreground.
        mPresenter.fetchChannels();
        mPresenter.observeChannels();
        mPresenter.observeUser();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mPresenter.detachView();
        // Dismissing here keeps the progress dialog from being left showing after the fragment's
        // view is gone.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        ButterKnife.unbind(this);
    }

    public void afterFilterChanged(Editable s) {
        // The filter's full current text is sent each time, so clearing the field passes an empty
        // string.
        String query = s.toString();
        mAdapter.keywordChange(query);
    }

    @Override
    public void showChannels(List<Channel> channels) {
        if (mAdapter != null) {
            mAdapter.addAll(channels);
        }
    }

    @Override
    public void showSelf(User user) {
        if (user.hasPrivilege("channel_create")) {
            // Clearing before inflating stops repeated showSelf calls from adding the create item
            // more than once; the listener returns true for any item, not only create.
            mToolbar.getMenu().clear();
            mToolbar.inflateMenu(R.menu.menu_available_channel);
            mToolbar.setOnMenuItemClickListener(menuItem -> {
                switch (menuItem.getItemId()) {
                    case R.id.create:
                        create();
                        break;
                }

                return true;
            });
        }

        // Public channels are shown only when the user has both the join and the public privilege.
        boolean canJoinPublicChannels = user.hasPrivilege("channel_join") && user.hasPrivilege("channel_public");
        mAdapter.showPublic(canJoinPublicChannels);
    }

    @Override
    public void joinSuccess(int channelId) {
        mCallbacks.onSelectChannel(channelId);
        // Runs the same steps as onSelectChannel: notify the host, hide the progress dialog, then
        // close this dialog.
        mProgressDialog.hide();
        dismiss();
    }

    @Override
    public void showEmpty() {
        // Only stops the spinner; the list is left as it is.
        mProgressDialog.hide();
    }

    @Override
    public void showError(Throwable error) {
        mProgressDialog.hide();
        super.showError(error);
    }

    @Override
    public void onSelectChannel(int channelId) {
        mCallbacks.onSelectChannel(channelId);
        mProgressDialog.hide();
        dismiss();
    }

    @Override
    public void onJoinNamed(int channelId) {
        mPresenter.joinNamed(channelId);
        // The indeterminate dialog stays up until joinSuccess, showEmpty or showError hides it, or
        // the user cancels it with back.
        mProgressDialog.show();
    }


    /*******************
     *    Callbacks    *
     *******************/
    public interface Callbacks {
        /**
         * Receives the id of the channel the user chose, joined or created.
         */
        void onSelectChannel(int channelId);
    }


    /*******************
     * Private Methods *
     *******************/
    private void create() {
        // Shown through the child fragment manager, so the create dialog belongs to this fragment
        // and not to the host activity.
        NamedCreateFragment.newInstance()
            .show(getChildFragmentManager(), "NamedCreateFragment");
    }


    @Override
    public void onCreateNamed(int channelId) {
        // A newly created channel is handled like a selected one: it goes to the host, then this
        // dialog closes.
        mCallbacks.onSelectChannel(channelId);
        mProgressDialog.hide();
        dismiss();
    }
}
