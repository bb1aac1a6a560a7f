/*
 * Binds an AvatarHolder's fields to views in its layout through ButterKnife's Finder, and clears
 * them in unbind. findRequiredView takes the field description that appears in its failure message
 * when an id is missing, and castView checks that the view has the expected type. The avatar
 * layout also gets a debounced click listener that calls onSelectAvatar on the holder.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class BookmarkAdapter$AvatarHolder$$ViewBinder<T extends BookmarkAdapter.AvatarHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.nameView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name, "field 'nameView'"), R.id.name, "field 'nameView'");
        target.createTimeView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.create_time, "field 'createTimeView'"), R.id.create_time, "field 'createTimeView'");
        // The same view fills the avatarLayout field and receives the click listener, so it is
        // looked up only once.
        View view = (View) finder.findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout' and method 'onSelectAvatar'");
        target.avatarLayout = (FrameLayout) finder.castView(view, R.id.avatar_layout, "field 'avatarLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectAvatar();
            }
        });
        target.avatarView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.avatar, "field 'avatarView'"), R.id.avatar, "field 'avatarView'");
        target.initialView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.initial, "field 'initialView'"), R.id.initial, "field 'initialView'");
    }

    @Override
    public void unbind(T target) {
        // unbind only nulls the fields; the click listener set in bind stays on the avatar layout
        // view.
        target.nameView = null;
        target.createTimeView = null;
        target.avatarLayout = null;
        target.avatarView = null;
        target.initialView = null;
    }
}
