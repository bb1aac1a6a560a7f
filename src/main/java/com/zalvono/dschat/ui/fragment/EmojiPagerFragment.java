/*
 * Shows emoji in a pager whose pages the presenter fills, one radio button per set of emoji. A
 * radio check sends the presenter to load either the recent emoji or one category, and its answer
 * comes back through showRecent or showStickers into the adapter. A tapped emoji comes back from
 * the adapter through onSelectSticker and goes to the presenter together with the parent fragment.
 * Delete and sticker clicks go to the parent fragment through Callbacks. Methods that touch the
 * view check mBinding first, since it is null once onDestroyView has run.
 */
package com.zalvono.dschat.ui.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.EmojiOne;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.databinding.FragmentEmojiPagerBinding;
import com.zalvono.dschat.ui.adapter.EmojiPagerAdapter;
import com.zalvono.dschat.ui.mvpview.EmojiPagerMvpView;
import com.zalvono.dschat.ui.presenter.EmojiPagerPresenter;

import java.util.List;

import javax.inject.Inject;

/**
 * Emoji picker below the message input, with pages per emoji category; the radio buttons choose
 * the recent emoji or one of the eight categories. The sticker button switches to the sticker
 * picker, the delete button removes the character before the cursor.
 */
public class EmojiPagerFragment extends BaseFragment implements EmojiPagerMvpView, EmojiPagerAdapter.Callbacks {
    public static final String TAG = EmojiPagerFragment.class.getSimpleName();

    public interface Callbacks {
        void deleteEmoji();

        void showSticker();
    }

    @Inject EmojiPagerAdapter mPagerAdapter;
    @Inject PreferencesHelper mPreferencesHelper;
    @Inject EmojiPagerPresenter mPresenter;

    private FragmentEmojiPagerBinding mBinding;
    private Callbacks mCallbacks;

    public static EmojiPagerFragment newInstance() {
        EmojiPagerFragment fragment = new EmojiPagerFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The input the emoji go into belongs to the parent fragment.
        Fragment parent = getParentFragment();
        // If the parent does not implement Callbacks, mCallbacks stays null and the delete and
        // sticker buttons do nothing, because of the null checks in their listeners.
        if (parent instanceof Callbacks) {
            mCallbacks = (Callbacks) parent;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentEmojiPagerBinding.inflate(inflater, container, false);
        mPresenter.attachView(this);
        // Hands this fragment to the adapter, which is how a tapped emoji reaches onSelectSticker.
        mPagerAdapter.bind(this);
        mBinding.pager.setAdapter(mPagerAdapter);
        mBinding.indicator.setViewPager(mBinding.pager);
        // The indicator stays hidden until the adapter first reports a data change. The observer
        // then unregisters itself, so only that first change shows the indicator. It checks
        // mBinding because the change can come after the view is gone.
        mBinding.indicator.setVisibility(View.GONE);
        mPagerAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                mPagerAdapter.unregisterDataSetObserver(this);
                if (mBinding != null) mBinding.indicator.setVisibility(View.VISIBLE);
            }
        });

        // This listener must be set before emojiRecent is checked below. Otherwise that first
        // check would load nothing.
        mBinding.emoji.setOnCheckedChangeListener((group, checkedId) -> onCheckCategory(checkedId));
        mBinding.emojiDelete.setOnClickListener(v -> {
            if (mCallbacks != null) mCallbacks.deleteEmoji();
        });
        mBinding.stickerImg.setOnClickListener(v -> {
            if (mCallbacks != null) mCallbacks.showSticker();
        });
        // Checking it loads the recent emoji first.
        mBinding.emojiRecent.setChecked(true);
        return mBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records on every start that the emoji page, not the sticker page, was the last one open.
        mPreferencesHelper.setLastInEmojiPage(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        mBinding = null;
    }

    private void onCheckCategory(int checkedId) {
        if (checkedId == R.id.emoji_recent) {
            mPagerAdapter.setIsRecent(true);
            mPresenter.loadRecent();
        } else {
            mPagerAdapter.setIsRecent(false);
            mPresenter.loadStickers(categoryOf(checkedId));
        }
        // Every category change sends the indicator back to the first page.
        mBinding.indicator.setCurrentItem(0);
    }

    /**
     * Maps a checked radio id to an emoji category. For example, emojione4 gives
     * CATEGORY_ACTIVITY. Any id not listed, emojione1 among them, falls through to
     * CATEGORY_PEOPLE.
     */
    private static int categoryOf(int checkedId) {
        if (checkedId == R.id.emojione2) return EmojiOne.CATEGORY_NATURE;
        if (checkedId == R.id.emojione3) return EmojiOne.CATEGORY_FOOD;
        if (checkedId == R.id.emojione4) return EmojiOne.CATEGORY_ACTIVITY;
        if (checkedId == R.id.emojione5) return EmojiOne.CATEGORY_TRAVEL;
        if (checkedId == R.id.emojione6) return EmojiOne.CATEGORY_OBJECTS;
        if (checkedId == R.id.emojione7) return EmojiOne.CATEGORY_SYMBOLS;
        if (checkedId == R.id.emojione8) return EmojiOne.CATEGORY_FLAGS;
        return EmojiOne.CATEGORY_PEOPLE;
    }

    @Override
    public void showRecent(List<Sticker> stickers) {
        if (mBinding == null) return;
        // A null list counts as empty. With nothing recent, the recent button is hidden and
        // emojione1 is checked. That check runs onCheckCategory, which loads CATEGORY_PEOPLE
        // instead.
        boolean hasRecent = stickers != null && !stickers.isEmpty();
        mBinding.emojiRecent.setVisibility(hasRecent ? View.VISIBLE : View.GONE);
        if (hasRecent) {
            mPagerAdapter.updateEmojis(stickers);
        } else {
            mBinding.emojione1.setChecked(true);
        }
    }

    @Override
    public void showStickers(List<Sticker> stickers) {
        mPagerAdapter.setEmojis(stickers);
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void onSelectSticker(Sticker sticker) {
        mPresenter.createSticker(getParentFragment(), sticker);
        // Shows the recent button again, which showRecent hides when the recent list was empty.
        if (mBinding != null) mBinding.emojiRecent.setVisibility(View.VISIBLE);
    }
}
