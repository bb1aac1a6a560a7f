/*
 * Shows link previews for one post, using one of two row layouts chosen per item by the image's
 * reported size. getView reuses rows through a tagged ViewHolder and sizes the preview box from
 * the parent's width. If the parent has not been measured yet, that sizing waits for the first
 * pre-draw. The title, URL, description, favicon and thumbnail are then bound, and both images
 * load through OGLoader models keyed by the post id.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.Url;
import com.zalvono.dschat.loader.OGLoader;

public class UrlAdapter extends ArrayAdapter<Url> {
    private static final int VIEW_TYPE_LARGE_THUMB = 0;
    private static final int VIEW_TYPE_SMALL_THUMB = 1;
    private AccountManager mAccountManager;
    private RequestManager mRequestManager;
    private long mPostId;
    private boolean mHideStarter;
    private boolean mForceSmallThumb;

    public UrlAdapter(Context context,
                      AccountManager accountManager,
                      RequestManager requestManager,
                      long postId,
                      boolean hideStarter,
                      boolean forceSmallThumb) {
        super(context, 0);
        mAccountManager = accountManager;
        mRequestManager = requestManager;
        mPostId = postId;
        mHideStarter = hideStarter;
        mForceSmallThumb = forceSmallThumb;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two constants below, so recycled rows always come back with the layout
        // matching their type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Url url = getItem(position);
        if (url != null) {
            // Both sides must exceed 64, so a 100x80 image is large and a 64x200 image is small;
            // mForceSmallThumb makes every item small.
            return url.imageHeight() > 64 && url.imageWidth() > 64 && !mForceSmallThumb
                    ? VIEW_TYPE_LARGE_THUMB
                    : VIEW_TYPE_SMALL_THUMB;
        }
        // Reached only for a null item, and falls back to ArrayAdapter's default type.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int viewType = getItemViewType(position);
        final Url url = getItem(position);
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (viewType == VIEW_TYPE_SMALL_THUMB) {
                view = inflater.inflate(R.layout.item_url_small_thumb, parent, false);
            } else {
                view = inflater.inflate(R.layout.item_url_large_thumb, parent, false);
            }
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final ViewHolder holder_ = holder;
        // A zero width means the parent has not been laid out. Sizing is deferred to its first
        // pre-draw, and the listener removes itself so it runs once. Returning true lets that
        // frame draw.
        if (parent.getWidth() == 0) {
            parent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    setupLayoutSize(holder_, url, parent, viewType);
                    parent.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        } else {
            setupLayoutSize(holder_, url, parent, viewType);
        }

        CommonViewBinder.bindPartialUrlView(url, holder.titleView, holder.urlView, holder.descriptionView);
        // An empty or null favicon hides the icon, so a recycled row does not keep the previous
        // link's icon.
        if (!TextUtils.isEmpty(url.favIcon())) {
            holder.favImageView.setVisibility(View.VISIBLE);
            mRequestManager
                    .load(new OGLoader.OGModel(mPostId, url.favIcon(), mAccountManager))
                    .into(holder.favImageView);
        } else {
            holder.favImageView.setVisibility(View.GONE);
        }
        holder.starterView.setVisibility(mHideStarter ? View.GONE : View.VISIBLE);
        return view;
    }

    private void setupLayoutSize(ViewHolder holder, Url url, View parent, int viewType) {
        Resources resources = getContext().getResources();
        // With a parent width of 1000 px, a starter width of 100 and a margin of 20, the preview
        // box is 880 wide; with padding 16 on each side, the image area is 848.
        int ogViewWidth = parent.getWidth() - resources.getDimensionPixelOffset(R.dimen.og_starter_width)
                - resources.getDimensionPixelOffset(R.dimen.og_starter_margin_end);
        int imageViewWidth = ogViewWidth - resources.getDimensionPixelOffset(R.dimen.og_layout_padding) * 2;

        setupOGLayoutSize(holder, ogViewWidth);
        setupImageSize(holder, url, imageViewWidth, viewType);
    }

    private void setupOGLayoutSize(ViewHolder holder, int width) {
        // The layout params are changed in place, so requestLayout is needed for the new width to
        // take effect.
        holder.ogLayout.getLayoutParams().width = width;
        holder.ogLayout.requestLayout();
    }

    private void setupImageSize(ViewHolder holder, Url url, int imageViewWidth, int viewType) {
        // Starts from the layout's own size, so small thumbs and images with unknown dimensions
        // keep the XML dimensions.
        int layoutWidth = holder.imageView.getLayoutParams().width;
        int layoutHeight = holder.imageView.getLayoutParams().height;
        if (viewType == VIEW_TYPE_LARGE_THUMB) {
            if (url.imageWidth() != 0 && url.imageHeight() != 0) {
                // base on given size, constrain thumb size to 0.6, 0.7 original size
                if (url.imageWidth() > url.imageHeight()) {
                    layoutWidth = imageViewWidth;
                    layoutHeight = (int) (layoutWidth * 0.6);
                } else if (url.imageWidth() >= url.imageHeight()) {
                    layoutWidth = (int) (imageViewWidth * 0.7);
                    layoutHeight = layoutWidth;
                } else {
                    layoutWidth = (int) (imageViewWidth * 0.7);
                    layoutHeight = (int) (layoutWidth * 1.25);
                }
            }
            holder.imageView.getLayoutParams().width = layoutWidth;
            holder.imageView.getLayoutParams().height = layoutHeight;
            holder.imageView.requestLayout();
        }
        // Small thumbs skip resizing but still load with their layout's dimensions as the target
        // size.
        loadImage(holder, url, layoutWidth, layoutHeight);
    }

    private void loadImage(ViewHolder holder, Url url, int width, int height) {
        RequestBuilder<Drawable> requestBuilder = mRequestManager
                .load(new OGLoader.OGModel(mPostId, url.image(), mAccountManager))
                .placeholder(R.drawable.loading_url)
                .error(R.drawable.loading_url)
                .fitCenter();
        // Only positive sizes are passed to override; MATCH_PARENT and WRAP_CONTENT are negative
        // and would otherwise reach Glide.
        if (width > 0 && height > 0) {
            requestBuilder = requestBuilder.override(width, height);
        }
        requestBuilder.into(holder.imageView);
    }


    /**
     * Fields are filled by ButterKnife.bind through the generated view binder for this class.
     */
    static class ViewHolder {
        View ogLayout;
        View starterView;
        ImageView imageView;
        TextView titleView;
        TextView urlView;
        ImageView favImageView;
        TextView descriptionView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
