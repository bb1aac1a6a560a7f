/*
 * Connects the views of one ImageGridAdapter cell to its holder. It looks up the check and
 * thumbnail views by id, stores them in the holder's fields, and sends their clicks to
 * onImageCheck and onImageClick; unbind drops the stored view references.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.ToggleImageView;

public class ImageGridAdapter$ViewHolder$$ViewBinder<T extends ImageGridAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, T target, Object source) {
		// findRequiredView fails with this description if the layout lacks the id, so a renamed
		// view shows up at bind time instead of as a later null.
		View view = (View) finder.findRequiredView(source, R.id.check, "field 'checkImageView' and method 'onImageCheck'");
		target.checkImageView = (ToggleImageView)finder.castView(view, R.id.check, "field 'checkImageView'");
		// The debouncing listener drops clicks that arrive in quick succession, so one double tap
		// cannot toggle the selection twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onImageCheck();
			}
		});
		view = (View) finder.findRequiredView(source, R.id.thumb, "field 'thumbView' and method 'onImageClick'");
		target.thumbView = (ImageView)finder.castView(view, R.id.thumb, "field 'thumbView'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onImageClick();
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.checkImageView = null;
		target.thumbView = null;
	}
}
