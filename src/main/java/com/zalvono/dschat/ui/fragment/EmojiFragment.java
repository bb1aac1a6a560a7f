/*
 * Dialog fragment that lets the user pick an emoji sticker as a reaction to one post. The post id
 * comes from the arguments. When a tab button is checked, the injected EmojiPresenter is asked for
 * recent stickers or for one category's stickers, and results come back through showRecent,
 * showStickers and setPostEmoji. Tapping a grid cell sends the reaction at once, while a long
 * press opens a quick-action popup of matching stickers from the current list. Once a reaction is
 * set, the host is told through Callbacks.onUpdatePost and the dialog is dismissed. The presenter
 * is attached in onCreateView and detached in onDestroyView, spanning the life of the bound views.
 */
package com.zalvono.dschat.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Reaction;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.ui.adapter.EmojiAdapter;
import com.zalvono.dschat.ui.mvpview.EmojiMvpView;
import com.zalvono.dschat.ui.presenter.EmojiPresenter;
import com.zalvono.dschat.widget.EmojiQuickAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class EmojiFragment extends BaseDialogFragment implements EmojiMvpView {
    private static final String TAG = "EmojiFragment";

    /**
     * Stores the post id under "postId" in the arguments, which Android keeps across fragment
     * recreation; onCreate reads it back.
     */
    public static EmojiFragment newInstance(long postId) {
        EmojiFragment fragment = new EmojiFragment();
        Bundle args = new Bundle();
        args.putLong("postId", postId);
        fragment.setArguments(args);
        return fragment;
    }

    public interface Callbacks {
        void onUpdatePost(long postId);
    }

    /**
     * The post that reactions target; stays 0 if the fragment was created without arguments.
     */
    private long mPostId;

    /**
     * Last list given to showStickers; the long-press popup searches this list, not the adapter,
     * for variants of the pressed sticker.
     */
    private List<Sticker> mOriginalValues = new ArrayList<>();

    private Callbacks mCallbacks;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.grid_view)
    GridView mGridView;

    @Bind(R.id.emoji)
    RadioGroup mEmojiGroup;
    @Bind(R.id.emoji_recent)
    RadioButton mEmojiRecentButton;
    @Bind(R.id.emojione1)
    RadioButton mPeopleButton;

    @Inject EmojiPresenter mPresenter;
    @Inject PreferencesHelper mPreferencesHelper;
    @Inject EmojiAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A parent fragment takes precedence over the hosting context. If a parent exists it must
        // implement Callbacks even when the activity does, otherwise attach fails with
        // ClassCastException.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            if (parentFragment instanceof Callbacks) {
                mCallbacks = (Callbacks) parentFragment;
            } else {
                throw new ClassCastException(parentFragment.toString() + " must implement " + TAG + ".Callbacks");
            }
        } else if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement " + TAG + ".Callbacks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);

        Bundle args = getArguments();
        if (args != null) {
            mPostId = args.getLong("postId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_emoji, container, false);
        ButterKnife.bind(this, v);

        // Attached before the listeners and the recent-button check below, because checking that
        // button can call onCheckEmojiRecent, which uses the presenter.
        mPresenter.attachView(this);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a full back key press (down, then up) through the root view so the
                // navigation icon behaves exactly like the back key.
                View rootView = view.getRootView();
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Sticker sticker = mAdapter.getItem(position);
                setReaction(sticker);
            }
        });
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Recent stickers get no variant popup, and returning false leaves the long press
                // unconsumed.
                if (mAdapter.isRecent()) {
                    return false;
                }
                Sticker sticker = mAdapter.getItem(position);
                if (sticker == null) {
                    return false;
                }
                showSticker(view, sticker);
                return true;
            }
        });

        mGridView.setAdapter(mAdapter);
        // Checking the recent tab starts the first load. If the presenter then reports no recent
        // stickers, showRecent switches to the first category instead.
        mEmojiRecentButton.setChecked(true);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached before the views are unbound.
        mPresenter.detachView();
        ButterKnife.unbind(this);
    }

    @OnCheckedChanged(R.id.emoji_recent)
    void onCheckEmojiRecent(boolean checked) {
        // Each tab handler ignores the uncheck event of the tab being left, so one switch inside
        // the RadioGroup triggers exactly one load.
        if (!checked) {
            return;
        }
        mPresenter.loadRecent();
    }

    @OnCheckedChanged(R.id.emojione1)
    void onCheckEmojiOnePeople(boolean checked) {
        if (!checked) {
            return;
        }
        // Each category button passes its own fixed value to loadStickers; the eight values run
        // from 1010 to 1017 in button order.
        mPresenter.loadStickers(1010);
    }

    @OnCheckedChanged(R.id.emojione2)
    void onCheckEmojiOneNature(boolean checked) {
        if (!checked) {
            return;
        }
        mPresenter.loadStickers(1011);
    }

    @OnCheckedChanged(R.id.emojione3)
    void onCheckEmojiOneFood(boolean checked) {
        if (!checked) {
            return;
        }
        mPresenter.loadStickers(1012);
    }

    @OnCheckedChanged(R.id.emojione4)
    void onCheckEmojiOneActivity(boolean checked) {
        if (!checked) {
            return;
        }
        mPresenter.loadStickers(1013);
    }

    @OnCheckedChanged(R.id.emojione5)
    void onCheckEmojiOneTravel(boolean checked) {
        if (!checked) {
            return;
        }
        mPresenter.loadStickers(1014);
    }

    @OnCheckedChanged(R.id.emojione6)
    void onCheckEmojiOneObjects(boolean checked) {
        if (!checked) {
            return;
        }
        mPresenter.loadStickers(1015);
    }

    @OnCheckedChanged(R.id.emojione7)
    void onCheckEmojiOneSymbols(boolean checked) {
        if (!checked) {
            return;
        }
        mPresenter.loadStickers(1016);
    }

    @OnCheckedChanged(R.id.emojione8)
    void onCheckEmojiOneFlags(boolean checked) {
        if (!checked) {
            return;
        }
        mPresenter.loadStickers(1017);
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showRecent(List<Sticker> data) {
        // Hide Recent button when there is no recent data
        int visibility = data == null || data.isEmpty() ? View.GONE : View.VISIBLE;
        mEmojiRecentButton.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            showStickers(data, true);
        } else {
            // performClick checks this RadioButton, which fires onCheckEmojiOnePeople and loads
            // that category, so an empty or null recent list falls through to the first category.
            mPeopleButton.performClick();
        }
    }

    @Override
    public void showStickers(List<Sticker> data) {
        showStickers(data, false);
    }

    /**
     * Flags the adapter as recent or not, which the long-press handler reads, keeps the list for
     * showSticker, gives it to the adapter and sets the adapter on the grid again.
     */
    public void showStickers(List<Sticker> data, boolean isRecent) {
        mAdapter.setIsRecent(isRecent);
        mOriginalValues = data;
        mAdapter.addAll(data);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void setPostEmoji(long postId, Reaction result) {
        // The host is told to refresh the post before the dialog closes; mCallbacks is set only in
        // onAttach.
        mCallbacks.onUpdatePost(postId);
        dismiss();
    }

    private void showSticker(View view, Sticker sticker) {
        final Sticker selected = sticker;
        // Collects the variants of the pressed sticker from the current list. A sticker that
        // supports skin tones matches by sticker id, and any other sticker matches by name. For
        // example, pressing a skin-tone sticker with id 42 gathers every entry whose stickerId is
        // 42. toBlocking runs the filter on this thread, and the empty-list default covers the
        // case of no result.
        List<Sticker> stickerList = Observable.from(mOriginalValues)
                .filter(new Func1<Sticker, Boolean>() {
                    @Override
                    public Boolean call(Sticker sticker) {
                        if (selected.supportSkin()) {
                            return sticker.stickerId() == selected.stickerId();
                        } else {
                            return TextUtils.equals(selected.name(), sticker.name());
                        }
                    }
                })
                .toList()
                .toBlocking()
                .firstOrDefault(Collections.<Sticker>emptyList());

        // With no match no popup is shown, but the long press is still reported as handled.
        if (stickerList.isEmpty()) {
            return;
        }

        final EmojiQuickAction quickAction = new EmojiQuickAction(getContext(), stickerList);
        quickAction.setOnItemClickListener(new EmojiQuickAction.OnItemClickListener() {
            @Override
            public void onItemClick(EmojiQuickAction quickAction, int pos, Sticker sticker) {
                setReaction(sticker);
            }
        });
        quickAction.show(view);
    }

    private void setReaction(Sticker sticker) {
        if (sticker != null) {
            // The user id is read from preferences at the moment of each selection.
            int userId = mPreferencesHelper.getMyUserId();
            mPresenter.setReaction(mPostId, sticker, userId);
            // Re-shows the recent tab, which showRecent hides when the recent list is empty.
            mEmojiRecentButton.setVisibility(View.VISIBLE);
        }
    }
}
