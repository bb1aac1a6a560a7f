/*
 * Splits a sticker list into ViewPager pages of six stickers each and shows each page as a
 * three-column GridView. Tapping a cell sends that sticker to the bound Callbacks. setStickers
 * cuts the list into subList slices kept in mRef, which drive getCount and instantiateItem.
 * updateStickers rebuilds the pages outright when the set of stickers changes. When the set is the
 * same, it copies each sticker with the position from its equal match in the new list, then
 * re-slices the result on the main thread. Because getItemPosition returns POSITION_NONE, every
 * notifyDataSetChanged makes the pager recreate every page.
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
import rx.schedulers.Schedulers;

public class StickerPagerAdapter extends PagerAdapter {
    private static final String TAG = StickerPagerAdapter.class.getSimpleName();
    private static final int NUM_COLUMNS_STICKER = 3;
    private static final int STICKER_PER_PAGE = 6;
    private Context mContext;
    private Callbacks mCallbacks;
    private AccountManager mAccountManager;
    private RequestManager mRequestManager;
    /**
     * One entry per page, each a subList view over the list last passed to setStickers, so the
     * caller must not structurally change that list afterwards.
     */
    private List<List<Sticker>> mRef;
    private List<Sticker> mStickers;

    @Inject
    public StickerPagerAdapter(Context context, Fragment fragment, AccountManager accountManager) {
        mContext = context;
        mAccountManager = accountManager;
        mRequestManager = Glide.with(fragment);
        mRef = new ArrayList<>();
    }

    public void bind(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void setStickers(List<Sticker> stickers) {
        mStickers = stickers;
        mRef.clear();
        int size = stickers.size();
        for (int i = 0; i < size; ) {
            // The bound is advanced inside the call, so a list of 14 gives slices [0,6), [6,12)
            // and [12,14), which is three pages; an empty list gives no pages.
            mRef.add(stickers.subList(i, Math.min((i += STICKER_PER_PAGE), size)));
        }
        notifyDataSetChanged();
    }

    public void updateStickers(final List<Sticker> stickers) {
        if (mStickers == null) {    // first time here
            setStickers(stickers);
        } else {
            // Set comparison ignores order and duplicates, and it relies on Sticker's equals and
            // hashCode.
            Set<Sticker> oldStickers = new HashSet<>(mStickers);
            Set<Sticker> newStickers = new HashSet<>(stickers);
            if (!oldStickers.equals(newStickers)) {
                setStickers(stickers);
            } else {    // update skin-changeable stickers
                // Keeps the order of the current list and swaps in rebuilt copies; the mapping
                // runs on the io scheduler, and the result comes back on the main thread, where
                // setStickers can touch the adapter.
                Observable.from(mStickers)
                        .map(sticker -> {
                            if (stickers.contains(sticker)) {   // skin-changeable sticker
                                // indexOf returns the first equal entry, so if the new list holds
                                // duplicates, the first one's position is used.
                                int index = stickers.indexOf(sticker);
                                Sticker updated = stickers.get(index);
                                return sticker.newBuilder()
                                        .position(updated.position())
                                        .build();
                            } else {    // skin-irrelevant sticker
                                return sticker;
                            }
                        })
                        .toList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(updatedStickers -> {
                            setStickers(updatedStickers);
                        }, throwable -> {
                            Log.e(TAG, "updateStickers() failed: ", throwable);
                        });
            }
        }
    }

    @Override
    public int getCount() {
        return mRef.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is inflated fresh and gets its own StickerAdapter; recycling is left to the
        // ViewPager's create/destroy cycle.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.fragment_sticker, container, false);

        GridView gridView = v.findViewById(R.id.grid_view);
        StickerAdapter adapter = new StickerAdapter(mContext, mAccountManager, mRequestManager);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // Here position is the cell index within this page's grid, not the page index; a
                // null item is ignored.
                Sticker sticker = adapter.getItem(position);
                if (sticker == null) return;
                if (mCallbacks != null) {
                    mCallbacks.onSelectSticker(sticker);
                }
            }
        });
        gridView.setAdapter(adapter);
        // A page index past the current slice count leaves the grid empty instead of throwing.
        if (position < mRef.size()) {
            List<Sticker> stickers = mRef.get(position);
            gridView.setNumColumns(NUM_COLUMNS_STICKER);
            adapter.clear();
            adapter.addAll(stickers);
            adapter.notifyDataSetChanged();
        }
        // The returned view must be the one added, because isViewFromObject matches pages by
        // identity.
        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marking every page as gone forces the pager to destroy and re-instantiate all pages, so
        // new slices become visible.
        return POSITION_NONE;
    }

    private void showSticker(View container, Sticker sticker) {
        // Skin-aware stickers gather every entry with the same stickerId; other stickers gather
        // entries whose name matches, and TextUtils.equals treats two null names as equal. The
        // from/filter/toList chain runs synchronously on the calling thread.
        List<Sticker> variants = Observable.from(mStickers)
                .filter(s -> {
                    if (sticker.supportSkin()) {
                        return s.stickerId() == sticker.stickerId();
                    } else {    // emoji
                        return TextUtils.equals(sticker.name(), s.name());
                    }
                })
                .toList()
                .toBlocking()
                .firstOrDefault(Collections.emptyList());
        if (variants.isEmpty()) return;
        EmojiQuickAction quickAction = new EmojiQuickAction(mContext, variants);
        // A pick from the popup is forwarded like a grid tap, and then the popup is dismissed.
        quickAction.setOnItemClickListener((quickAction1, position, sticker2) -> {
            if (mCallbacks != null) mCallbacks.onSelectSticker(sticker2);
            quickAction1.dismiss();
        });
        quickAction.show(container);
    }

    public interface Callbacks {
        void onSelectSticker(Sticker sticker);
    }
}
