/*
 * Shows a searchable dialog list of chat bots and opens a channel with the one the user picks.
 * onCreateView binds the views, attaches the presenter, prepares a cancelable progress dialog and
 * sets up the list and filter field. onViewCreated then asks the presenter for the visible bots,
 * which arrive in showVisibleChatBots and fill the adapter. Filter edits narrow the adapter's
 * list. Picking a bot goes through the presenter's initChatBot, and its success passes the new
 * channel id to the host callbacks and closes the dialog.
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.adapter.ChatBotAdapter;
import com.zalvono.dschat.ui.mvpview.ChatBotMvpView;
import com.zalvono.dschat.ui.presenter.ChatBotPresenter;
import com.zalvono.dschat.util.KeyboardUtil;
import com.zalvono.dschat.util.WidgetUtil;
import com.zalvono.dschat.widget.DividerItemDecoration;

import java.util.List;

import javax.inject.Inject;

public class ChatBotFragment extends BaseDialogFragment implements ChatBotMvpView, ChatBotAdapter.Callbacks {
    private static final String TAG = "ChatBotFragment";

    public interface Callbacks {
        void onSelectChannel(int channelId);
    }

    @Inject ChatBotPresenter mPresenter;
    @Inject ChatBotAdapter mAdapter;
    Toolbar mToolbar;
    RecyclerView mRecyclerView;
    AutoCompleteTextView mFilterView;

    private Callbacks mCallbacks;
    private ProgressDialog mProgressDialog;

    public static ChatBotFragment newInstance() {
        return new ChatBotFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        }
        // The parent fragment is checked after the activity, so a parent implementing Callbacks
        // overrides an activity that also does; if neither does, mCallbacks stays null.
        Fragment fragment = getParentFragment();
        if (fragment instanceof Callbacks) {
            mCallbacks = (Callbacks) fragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chatbot, container, false);
        ButterKnife.bind(this, view);
        mPresenter.attachView(this);

        mToolbar.setNavigationOnClickListener(v -> {
            // simulate system back
            View root = v.getRootView();
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });

        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.processing));
        // Cancelling the progress dialog asks the presenter to cancel the request tagged
        // "initiate".
        mProgressDialog.setOnCancelListener(dialog -> mPresenter.cancel("initiate"));

        // The adapter is given this fragment as its callbacks before it is attached to the list.
        mAdapter.bind(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        // With auto-measure off, the layout manager does not size the list from its items, which
        // matches the fixed size set just above.
        llm.setAutoMeasureEnabled(false);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider));

        WidgetUtil.addTextClearButton(mFilterView);
        KeyboardUtil.showKeyboard(mFilterView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.loadVisibleChatBots();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        if (mProgressDialog != null) mProgressDialog.dismiss();
        ButterKnife.unbind(this);
    }

    @Override
    public void showVisibleChatBots(List<User> bots, List<Integer> blockedBotIds) {
        // A null bot list is ignored; otherwise the bots go to the adapter's addAll together with
        // the ids of blocked bots.
        if (bots != null) {
            mAdapter.addAll(bots, blockedBotIds);
        }
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void initChatBot(User chatBot) {
        mPresenter.initChatBot(chatBot);
    }

    @Override
    public void showChatBotInfo(User chatBot, boolean isBlocked) {
        // Returns while the fragment is detached, since building the dialog needs the activity.
        if (getActivity() == null) return;

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        String title = chatBot.name();
        String message = chatBot.getChatBotPurpose();
        // A blocked bot offers subscribe instead of enter, but both labels lead to the same
        // initChatBot call.
        String positiveButton = isBlocked ? getResources().getString(R.string.bot_channel_subscribe) : getResources().getString(R.string.bot_channel_enter);

        dialog.setTitle(title);
        dialog.setMessage(message).setPositiveButton(positiveButton, (diag, which) -> {
            mPresenter.initChatBot(chatBot);
            diag.dismiss();
        }).setNegativeButton(R.string.str_cancel, (diag, which) -> diag.dismiss());
        dialog.show();
    }

    @Override
    public void initChatBotSuccess(Channel channel) {
        // The callback runs before the dialog is dismissed; if no host implements Callbacks, the
        // new channel id is simply dropped.
        if (mCallbacks != null) {
            mCallbacks.onSelectChannel(channel.channelId());
        }
        mProgressDialog.hide();
        dismiss();
    }

    public void afterFilterChanged(Editable editable) {
        // A trailing newline, such as one typed with the enter key, is deleted before filtering,
        // so "echo\n" becomes "echo". The delete edits the Editable in place, which fires
        // afterTextChanged again with the trimmed text.
        if (editable.length() > 0 && editable.charAt(editable.length() - 1) == '\n') {
            editable.delete(editable.length() - 1, editable.length());
        }
        String filter = editable.toString();
        mAdapter.filter(filter);
    }
}
