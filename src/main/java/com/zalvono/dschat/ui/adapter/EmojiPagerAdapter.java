/*
 * Splits a sticker list into pages of fifteen emojis and shows each page as a five-column grid in
 * a pager. setEmojis filters the raw list, slices it into page sublists held in mRef, and forces
 * every page to be rebuilt; instantiateItem then inflates a grid per page, backed by a
 * StickerAdapter. A tap reports the sticker through the bound Callbacks. Outside recent mode, a
 * long press opens an EmojiQuickAction listing the sticker's variants, taken from the unfiltered
 * mStickers list. updateEmojis either rebuilds from scratch or, when the set of stickers is
 * unchanged, copies only new positions onto the existing ones off the main thread.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.widget.EmojiQuickAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EmojiPagerAdapter extends PagerAdapter {
    
    private static final String TAG = "EmojiPagerAdapter";
    
    private static final int NUM_COLUMNS_EMOJI = 5;

    /**
     * Three rows of five gives 15 per page, so 32 filtered stickers make three pages of 15, 15 and
     * 2.
     */
    private static final int EMOJI_PER_PAGE = NUM_COLUMNS_EMOJI * 3;

    private Context mContext;

    private AccountManager mAccountManager;

    private RequestManager mRequestManager;

    /**
     * The unfiltered list as last passed to setEmojis. showSticker searches it, so variants with a
     * nonzero position still appear in the quick action.
     */
    private List<Sticker> mStickers;

    // Sync with mStickers
    private List<List<Sticker>> mRef;

    private boolean mIsRecent = false;

    /**
     * Null until bind is called; until then, taps and quick-action choices are ignored.
     */
    private Callbacks mCallbacks;

    public interface Callbacks {
        void onSelectSticker(Sticker sticker);
    }

    @Inject
    public EmojiPagerAdapter(Context context, Fragment fragment, AccountManager accountManager) {
        mContext = context;
        mAccountManager = accountManager;
        mRequestManager = Glide.with(fragment);
        mRef = new ArrayList<>();
    }

    public void bind(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void setEmojis(List<Sticker> stickers) {
        // Stored without copying. The page lists added to mRef below are subList views over
        // filteredStickers.
        mStickers = stickers;
        mRef.clear();

        // stickers list may contain the same ones. Filter them out except for "Recently Used" category
        final List<Sticker> filteredStickers = Observable.from(stickers)
                .filter(new Func1<Sticker, Boolean>() {
                    @Override
                    public Boolean call(Sticker sticker) {
                        // Outside recent mode only position-0 entries survive, so each emoji shows
                        // once across the pages.
                        return mIsRecent || sticker.position() == 0;
                    }
                })
                .toList()
                .toBlocking()
                .firstOrDefault(Collections.emptyList());

        int size = filteredStickers.size();
        // i advances one full page at a time and the last slice is cut at size. An empty list
        // yields zero pages.
        for (int i = 0; i < size; i += EMOJI_PER_PAGE) {
            List<Sticker> pageEmoji = filteredStickers.subList(i, Math.min(i + EMOJI_PER_PAGE,
                    size));
            mRef.add(pageEmoji);
        }
        // Together with getItemPosition returning POSITION_NONE, this makes the pager recreate
        // every page.
        notifyDataSetChanged();
    }

    public void setIsRecent(boolean isRecent) {
        mIsRecent = isRecent;
    }

    public boolean isRecent() {
        return mIsRecent;
    }

    public void updateEmojis(final List<Sticker> newStickers) {
        // With no earlier list there is nothing to merge, so this is a plain set.
        if (mStickers == null) {
            setEmojis(newStickers);
            return;
        }

        Set<Sticker> stickers = new HashSet<>(mStickers);
        Set<Sticker> newSet = new HashSet<>(newStickers);
        // The sets ignore order and duplicates, so a reordered list with the same members counts
        // as unchanged. Equality rests on Sticker's equals and hashCode.
        if (!stickers.equals(newSet)) {
            setEmojis(newStickers);
            return;
        }

        // Same members: the current order is kept, but each sticker takes its position from its
        // equal in newStickers. For example, a sticker at position 0 whose match now has position
        // 2 becomes position 2 and drops out of the non-recent grid.
        Observable.from(mStickers)
                .map(new Func1<Sticker, Sticker>() {
                    @Override
                    public Sticker call(Sticker sticker) {
                        if (newStickers.contains(sticker)) {
                            // indexOf returns the first equal entry, so duplicates in newStickers
                            // all lend that entry's position.
                            int index = newStickers.indexOf(sticker);
                            Sticker newSticker = newStickers.get(index);
                            sticker = sticker.newBuilder()
                                    .position(newSticker.position()).build();
                        }
                        return sticker;
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Sticker>>() {
                    @Override
                    public void call(List<Sticker> stickers) {
                        setEmojis(stickers);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "updateEmojis() failed: ", e);
                    }
                });
    }

    @Override
    public int getCount() {
        return mRef.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Not attached here; addView below attaches it, and destroyItem removes it again.
        View view = inflater.inflate(R.layout.fragment_sticker, container, false);

        GridView gridView = (GridView) view.findViewById(R.id.grid_view);

        // Each page gets its own StickerAdapter, sharing the one Glide request manager.
        final StickerAdapter adapter = new StickerAdapter(mContext, mAccountManager,
                mRequestManager);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Sticker sticker = adapter.getItem(position);
                if (sticker == null) {
                    return;
                }
                if (mCallbacks != null) {
                    mCallbacks.onSelectSticker(sticker);
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long
                    id) {
                // Recent mode has no variant popup, so the long press is left unconsumed.
                if (mIsRecent) {
                    return false;
                }

                Sticker sticker = adapter.getItem(position);
                if (sticker == null) {
                    return false;
                }
                showSticker(view, sticker);
                return true;
            }
        });
        gridView.setAdapter(adapter);

        // Update content
        if (position < mRef.size()) {
            // The guard keeps a stale position beyond the page count from reading mRef; such a
            // page is left with an empty grid.
            List<Sticker> stickers = mRef.get(position);
            gridView.setNumColumns(NUM_COLUMNS_EMOJI);
            adapter.clear();
            adapter.addAll(stickers, mIsRecent);
            adapter.notifyDataSetChanged();
        }
        // The inflated view itself is the page key, which isViewFromObject compares by identity.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private void showSticker(View anchor, final Sticker selected) {
        List<Sticker> stickers = Observable.from(mStickers)
                .filter(new Func1<Sticker, Boolean>() {
                    @Override
                    public Boolean call(Sticker sticker) {
                        // Variants are matched by stickerId when the selected sticker supports
                        // skins, otherwise by equal name.
                        if (selected.supportSkin()) {
                            return sticker.stickerId() == selected.stickerId();
                        } else {
                            return TextUtils.equals(selected.name(), sticker.name());
                        }
                    }
                })
                .toList()
                .toBlocking()
                .firstOrDefault(Collections.emptyList());
        // No popup when no match is found in mStickers.
        if (stickers.isEmpty()) {
            return;
        }

        final EmojiQuickAction quickAction = new EmojiQuickAction(mContext, stickers);
        quickAction.setOnItemClickListener(new EmojiQuickAction.OnItemClickListener() {
            @Override
            public void onItemClick(EmojiQuickAction quickAction, int position, Sticker selected) {
                if (mCallbacks != null) {
                    mCallbacks.onSelectSticker(selected);
                }
                // The popup closes after every choice.
                quickAction.dismiss();
            }
        });
        quickAction.show(anchor);
    }

    @Override
    public int getItemPosition(Object object) {
        // Each existing page is reported as gone on notifyDataSetChanged, so old grids are
        // destroyed and rebuilt from mRef.
        return POSITION_NONE;
    }
}
