/*
 * Dialog that lets the user pick or type a hashtag for one post in a channel and submit it.
 * Arguments from newInstance supply the channel and post ids. Once the view exists, the presenter
 * is asked for the channel's hashtags, which fill the adapter list. Each edit to the text field is
 * validated, enables or disables the done item and refilters the list, and tapping a list entry
 * copies it into the field. Done builds a Hashtag with the current user id and hands it to the
 * presenter; setPostHashtag then tells the parent through Callbacks and closes the dialog.
 */
package com.zalvono.dschat.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Hashtag;
import com.zalvono.dschat.ui.adapter.HashtagAdapter;
import com.zalvono.dschat.ui.mvpview.HashtagMvpView;
import com.zalvono.dschat.ui.presenter.HashtagPresenter;
import com.zalvono.dschat.util.ChatUtil;
import com.zalvono.dschat.widget.DividerItemDecoration;

import java.util.List;

import javax.inject.Inject;

public class HashtagFragment extends BaseDialogFragment implements HashtagMvpView, HashtagAdapter.Callbacks {

    private static final String TAG = HashtagFragment.class.getSimpleName();
    Toolbar mToolbar;
    TextInputLayout mHashtagInputLayout;
    EditText mHashtagText;
    RecyclerView mRecyclerView;
    @Inject
    HashtagPresenter mPresenter;
    @Inject
    PreferencesHelper mPreferencesHelper;
    @Inject
    HashtagAdapter mAdapter;

    /**
     * Set in onAttach from either the parent fragment or the host, so it is non-null while the
     * fragment is attached.
     */
    private Callbacks mCallbacks;
    private int mChannelId;
    /**
     * Both ids stay 0 when the fragment was created without arguments.
     */
    private long mPostId;

    /**
     * Factory method for this fragment.
     *
     * @param channelId Channel id
     * @param postId    Post id
     * @return A new instance of fragment HashtagFragment.
     */
    public static HashtagFragment newInstance(int channelId, long postId) {
        // The ids travel in the argument Bundle so they come back when the system recreates the
        // fragment. onCreate reads them back under the same keys.
        HashtagFragment fragment = new HashtagFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", channelId);
        bundle.putLong("postId", postId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment takes priority over the hosting context. Whichever one is checked must
        // implement Callbacks, or attaching fails at once with ClassCastException instead of later
        // in setPostHashtag.
        Fragment parent = getParentFragment();
        if (parent != null) {
            if (parent instanceof Callbacks) {
                mCallbacks = (Callbacks) parent;
            } else {
                throw new ClassCastException(parent + " must implement " + TAG + ".Callbacks");
            }
        } else {
            if (context instanceof Callbacks) {
                mCallbacks = (Callbacks) context;
            } else {
                throw new ClassCastException(context + " must implement " + TAG + ".Callbacks");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mChannelId = bundle.getInt("channelId");
            mPostId = bundle.getLong("postId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hashtag, container, false);
        // Binding must come before any use of mToolbar, mRecyclerView or the other view fields,
        // which stay null until then.
        ButterKnife.bind(this, view);
        mPresenter.attachView(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View rootView = v.getRootView();
                // A back key down and up pair is sent to the root view, so the navigation icon
                // closes the dialog the same way the hardware back key does.
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });
        mToolbar.inflateMenu(R.menu.menu_hashtag);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.done) {
                    done();
                }
                // Every menu click is reported as handled, including clicks on items other than
                // done.
                return true;
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider));
        mRecyclerView.setAdapter(mAdapter);
        // Registers this fragment to receive onSelectHashtag when a list entry is tapped.
        mAdapter.bind(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after the presenter was attached in onCreateView, so results can be
        // delivered to showHashtags.
        mPresenter.loadChannelHashtags(mChannelId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        // unbind nulls every bound field, so nothing may touch them after this line until
        // onCreateView runs again.
        ButterKnife.unbind(this);
    }

    public void afterInputChanged(Editable hashtag) {
        // Deleting a trailing newline edits the Editable in place, which runs the text watcher
        // again. That nested call sees the text without the newline, so pressing enter does not
        // leave a line break at the end of the hashtag.
        if (hashtag.length() > 0 && hashtag.charAt(hashtag.length() - 1) == '\n') {
            hashtag.delete(hashtag.length() - 1, hashtag.length());
        }
        boolean canDone;
        String input = hashtag.toString();
        // There are three outcomes. Text rejected by ChatUtil.validateHashtag, or containing a
        // space, shows the invalid-name error. Non-empty valid text clears the error and allows
        // done. The remaining case, empty text that the validator accepts, clears the error but
        // keeps done disabled.
        if (!ChatUtil.validateHashtag(input) || input.contains(" ")) {
            mHashtagInputLayout.setError(getString(R.string.error_invalid_name));
            canDone = false;
        } else if (!TextUtils.isEmpty(input)) {
            mHashtagInputLayout.setError(null);
            canDone = true;
        } else {
            mHashtagInputLayout.setError(null);
            canDone = false;
        }
        MenuItem menuItem = mToolbar.getMenu().findItem(R.id.done);
        // findItem can return null, so the lookup is checked before the item is enabled or
        // disabled.
        if (menuItem != null) {
            menuItem.setEnabled(canDone);
        }
        // The list is emptied on every edit and refilled through the filter only for submittable
        // input. For example, typing "a b" leaves the list empty with the error shown.
        mAdapter.clearAll();
        if (canDone) {
            String filter = hashtag.toString();
            mAdapter.filter(filter);
        }
    }

    @Override
    public void showHashtags(List<String> hashtags) {
        // A null result is ignored, leaving the list as it was.
        if (hashtags != null) {
            mAdapter.addAll(hashtags);
        }
    }

    @Override
    public void setPostHashtag(long postId, @NonNull Hashtag hashtag) {
        // The parent is told which post changed before the dialog is dismissed.
        mCallbacks.onUpdatePost(postId);
        dismiss();
    }

    @Override
    public void onSelectHashtag(String tag) {
        // Setting the text fires the watcher, so a tapped tag is validated, enables done and
        // refilters the list just like typed input.
        mHashtagText.setText(tag);
    }

    @Override
    public void showEmpty() {
    }

    private void done() {
        String value = mHashtagText.getText().toString();
        // Empty text returns without contacting the presenter.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // The new tag is attributed to the user id held by PreferencesHelper.
        int userId = mPreferencesHelper.getMyUserId();
        Hashtag hashtag = new Hashtag(value, userId);
        mPresenter.setHashtag(mPostId, hashtag);
    }

    /**
     * This interface should be implemented by parent of this fragment.
     */
    public interface Callbacks {
        /**
         * Called after the hashtag of a post has been set.
         *
         * @param postId Post id
         */
        void onUpdatePost(long postId);
    }
}
