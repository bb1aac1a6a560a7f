/*
 * Binds the sticker and emoji image views with optional lookups, so a row layout that lacks one of
 * them leaves that field null instead of failing. unbind clears both fields.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class StickerAdapter$ViewHolder$$ViewBinder<T extends StickerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
     View view;
    view = finder.findOptionalView(source, R.id.sticker, null);
    target.stickerView = (ImageView) finder.castView(view, R.id.sticker, "field 'stickerView'");
    view = finder.findOptionalView(source, R.id.emoji, null);
    target.emojiView = (ImageView) finder.castView(view, R.id.emoji, "field 'emojiView'");
  }

  @Override
  public void unbind(T target) {
    target.stickerView = null;
    target.emojiView = null;
  }
}
