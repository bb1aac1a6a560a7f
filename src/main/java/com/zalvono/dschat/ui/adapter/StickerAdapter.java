/*
 * Shows stickers and emoji in an AdapterView. Named emoji come from bundled resources, and other
 * images load through Glide using EmojiLoader models. addAll keeps the whole collection in
 * mStickers but gives the ArrayAdapter only stickers at position 0 unless containAll is set.
 * getItem, getView and the view types all read that ArrayAdapter list. Two view types keep emoji
 * rows and sticker rows from being recycled into each other's layouts.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.EmojiOne;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.loader.EmojiLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import rx.Observable;

public class StickerAdapter extends ArrayAdapter<Sticker> {

    /**
     * The last collection passed to addAll, unfiltered. The displayed items live in the
     * ArrayAdapter's own list.
     */
    private List<Sticker> mStickers;
    private AccountManager mAccountManager;
    private RequestManager mRequestManager;

    public StickerAdapter(Context context, AccountManager accountManager, RequestManager requestManager) {
        super(context, 0);
        mAccountManager = accountManager;
        mRequestManager = requestManager;
        mStickers = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is an emoji row and type 1 a sticker row; a null item counts as a sticker.
        Sticker sticker = getItem(position);
        return sticker != null && sticker.isEmoji() ? 0 : 1;
    }

    @Override
    public void addAll(Collection<? extends Sticker> collection) {
        // The plain override shows only position-0 stickers.
        addAll(collection, false);
    }

    public void addAll(Collection<? extends Sticker> collection, boolean containAll) {
        mStickers = new ArrayList<>(collection);

        // Runs synchronously through toBlocking. For example, stickers at positions 0, 0 and 3
        // leave two items when containAll is false and all three when it is true.
        List<Sticker> stickers = Observable.from(mStickers)
                .filter(sticker -> containAll || sticker.position() == 0)
                .toList()
                .toBlocking()
                .firstOrDefault(Collections.emptyList());

        // super.addAll appends to the adapter's current items; nothing here clears them first.
        super.addAll(stickers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Sticker sticker = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            // The layout is chosen from the item's type only at inflation. Reusing the view works
            // because the two view types make the AdapterView pass back a convertView of the same
            // type.
            convertView = LayoutInflater.from(getContext())
                    .inflate(sticker != null && sticker.isEmoji() ? R.layout.item_emoji : R.layout.item_sticker, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Holder fields are null-checked because the optional bindings leave a view null when its
        // layout lacks it.
        if (sticker != null && sticker.isEmoji()) {
            if (holder.emojiView != null) {
                showEmoji(sticker, holder.emojiView);
            }
        } else {
            if (holder.stickerView != null && sticker != null) {  //show 2x size sticker
                // On a failed load the view shows the transparent color instead of an error image.
                EmojiLoader.EmojiModel emojiModel = new EmojiLoader.EmojiModel(sticker.stickerId(), "2x", mAccountManager);
                mRequestManager.load(emojiModel)
                        .error(android.R.color.transparent)
                        .into(holder.stickerView);
            }
        }
        return convertView;
    }

    private void showEmoji(Sticker sticker, ImageView imageView) {
        if (sticker == null) {
            return;
        }

        String name = sticker.name();
        int stickerId = sticker.stickerId();

        if (!TextUtils.isEmpty(name)) {
            // A named emoji is drawn from a bundled resource. Glide's pending load on the view is
            // cleared first, so it cannot later replace the resource image. A name with no
            // resource (resId not above zero) sets nothing.
            int resId = EmojiOne.emojiResId(name);
            if (resId > 0) {
                mRequestManager.clear(imageView);
                imageView.setImageResource(resId);
            }
        } else {
            // Unnamed emoji load through EmojiLoader with the "4x" variant, whereas sticker rows
            // use "2x".
            EmojiLoader.EmojiModel emojiModel = new EmojiLoader.EmojiModel(stickerId, "4x", mAccountManager);
            mRequestManager.load(emojiModel)
                    .error(android.R.color.transparent)
                    .into(imageView);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    class ViewHolder {

        ImageView stickerView;      //2x size image
        ImageView emojiView;


        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

}
