/*
 * Connects the views of one ImagePreviewAdapter cell to its holder. It finds the check and
 * thumbnail views by id, assigns them to the holder's fields, and forwards their clicks to
 * onImageCheck and onImageClick; unbind clears those fields again.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.ToggleImageView;

public class ImagePreviewAdapter$ViewHolder$$ViewBinder<T extends ImagePreviewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The description string names the field and method that need this id and appears in the
        // failure when the layout has no such view.
        View view = (View) finder.findRequiredView(source, R.id.check, "field 'checkImageView' and method 'onImageCheck'");
        target.checkImageView = (ToggleImageView) finder.castView(view, R.id.check, "field 'checkImageView'");
        // The debouncing listener ignores clicks that follow too closely, so a fast double tap
        // toggles the check only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageCheck();
            }
        });
        View view2 = (View) finder.findRequiredView(source, R.id.thumb, "field 'thumbView' and method 'onImageClick'");
        target.thumbView = (ImageView) finder.castView(view2, R.id.thumb, "field 'thumbView'");
        // A second local keeps the thumbnail lookup separate from the check view, whose listener
        // is already attached.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageClick();
            }
        });
    }

    /**
     * After unbind the holder must not be used for these views until bind runs again.
     */
    @Override
    public void unbind(T target) {
        target.checkImageView = null;
        target.thumbView = null;
    }
}
