/*
 * Backs a grid of emoji cells from a list of Sticker items. A cell is drawn from a local resource
 * looked up by the sticker's name, or, when the name is empty, from an image loaded through Glide
 * by sticker id. addAll replaces the whole list and keeps only stickers whose position is zero,
 * unless the adapter is flagged as recent. setIsRecent must therefore be called before addAll for
 * the filter to take effect. getView reuses cell views through a ViewHolder stored in the view's
 * tag.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.EmojiOne;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.loader.EmojiLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class EmojiAdapter extends ArrayAdapter<Sticker> {

    private static final String TAG = "EmojiAdapter";

    private AccountManager mAccountManager;

    private RequestManager mRequestManager;

    /**
     * The adapter's own backing list. The ArrayAdapter's internal list stays empty, because
     * getCount and getItem are overridden to read this one instead.
     */
    private List<Sticker> mStickers;

    private boolean mIsRecent = false;

    @Inject
    public EmojiAdapter(Context context, Fragment fragment, AccountManager accountManager) {
        // Resource id 0 is passed because getView inflates item_emoji itself and never uses
        // ArrayAdapter's default view.
        super(context, 0);
        mAccountManager = accountManager;
        // Glide requests are tied to the fragment's lifecycle, so loads stop with it.
        mRequestManager = Glide.with(fragment);
        mStickers = new ArrayList<>();
    }

    public void setIsRecent(boolean isRecent) {
        mIsRecent = isRecent;
    }

    public boolean isRecent() {
        return mIsRecent;
    }

    public void addAll(List<Sticker> stickers) {
        // Filters out overlapped emojis for non-recently used ones
        List<Sticker> filteredStickers = Observable.from(stickers)
                .filter(new Func1<Sticker, Boolean>() {
                    @Override
                    public Boolean call(Sticker sticker) {
                        // Example: with mIsRecent false, stickers at positions 0, 1, 0 leave only
                        // the two at position 0. In recent mode all three stay.
                        return mIsRecent || sticker.position() == 0;
                    }
                })
                .toList()
                .toBlocking()
                .firstOrDefault(Collections.emptyList());

        // Clearing first makes addAll a full replacement rather than an append.
        mStickers.clear();
        mStickers.addAll(filteredStickers);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mStickers.size();
    }

    @Override
    public Sticker getItem(int position) {
        return mStickers.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View emojiView;
        ViewHolder viewHolder;
        if (convertView == null) {
            emojiView = LayoutInflater.from(getContext()).inflate(R.layout.item_emoji, parent,
                    false);
            viewHolder = new ViewHolder(emojiView);
            // The holder is kept in the tag so the else branch can recover it from a recycled view
            // without another lookup.
            emojiView.setTag(viewHolder);
        } else {
            emojiView = convertView;
            viewHolder = (ViewHolder) emojiView.getTag();
        }
        showEmoji(mStickers.get(position), viewHolder);
        return emojiView;
    }


    class ViewHolder {

        @Bind(R.id.emoji)
        ImageView emojiView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private void showEmoji(Sticker sticker, ViewHolder viewHolder) {
        if (sticker == null) {
            return;
        }

        String emojiOne = sticker.name();
        int stickerId = sticker.stickerId();
        if (!TextUtils.isEmpty(emojiOne)) {
            int resId = EmojiOne.emojiResId(emojiOne);
            // When resId is not positive, nothing is set on the view.
            if (resId > 0) {
                // Cancels any pending Glide load on this recycled view, so a late network result
                // cannot overwrite the local resource.
                mRequestManager.clear(viewHolder.emojiView);
                viewHolder.emojiView.setImageResource(resId);
            }
        } else {
            EmojiLoader.EmojiModel emojiModel = new EmojiLoader.EmojiModel(stickerId, "4x",
                    mAccountManager);
            // A failed load shows a transparent color instead of an error image.
            mRequestManager.load(emojiModel).error(android.R.color.transparent).into(viewHolder
                    .emojiView);
        }
    }
}
