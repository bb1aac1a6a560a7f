package com.zalvono.dschat.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvono.dschat.R;

/**
 * Loads an avatar into an avatar layout (item_avatar: an "avatar" image over an "initial" letter).
 * While loading, or when there is no picture, the image shows the colour placeholder and the
 * initial letter is visible; a loaded picture covers the letter.
 */
public class AvatarTarget extends CustomViewTarget<FrameLayout, Drawable> {

    private final Drawable mPlaceHolder;

    public AvatarTarget(@NonNull FrameLayout avatarLayout, Drawable placeHolder) {
        super(avatarLayout);
        mPlaceHolder = placeHolder;
    }

    @Override
    protected void onResourceLoading(@Nullable Drawable placeholder) {
        showPlaceHolder(placeholder);
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // Views are looked up on every call. If the layout lacks the image or the letter, that
        // part is left unchanged.
        ImageView avatar = view.findViewById(R.id.avatar);
        if (avatar != null) {
            avatar.setImageDrawable(resource);
            avatar.setVisibility(View.VISIBLE);
        }
        setInitialVisible(false);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        showPlaceHolder(errorDrawable);
    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {
        // A cleared request must drop the loaded drawable, because Glide may reuse its bitmap. The
        // placeholder and the letter take its place.
        showPlaceHolder(placeholder);
    }

    /**
     * Loading, failure and clearing all end here. When Glide passes no drawable, mPlaceHolder is
     * shown.
     */
    private void showPlaceHolder(@Nullable Drawable drawable) {
        ImageView avatar = view.findViewById(R.id.avatar);
        if (avatar != null) {
            avatar.setImageDrawable(drawable != null ? drawable : mPlaceHolder);
            avatar.setVisibility(View.VISIBLE);
        }
        setInitialVisible(true);
    }

    private void setInitialVisible(boolean visible) {
        View initial = view.findViewById(R.id.initial);
        if (initial != null) {
            initial.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
