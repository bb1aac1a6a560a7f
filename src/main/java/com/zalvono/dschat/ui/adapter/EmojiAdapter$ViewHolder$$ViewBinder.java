/*
 * Looks up the emoji ImageView of an EmojiAdapter row holder by R.id.emoji, stores it on the
 * holder, and clears it on unbind.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class EmojiAdapter$ViewHolder$$ViewBinder<T extends EmojiAdapter.ViewHolder> implements
        ButterKnife.ViewBinder<T> {
    
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    		// findRequiredView throws rather than returning null when the row layout lacks
    		// R.id.emoji.
    		target.emojiView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.emoji, "field 'emojiView'"), R.id.emoji, "field 'emojiView'");
	}

	@Override
	public void unbind(T target) {
    		target.emojiView = null;
	}

}
