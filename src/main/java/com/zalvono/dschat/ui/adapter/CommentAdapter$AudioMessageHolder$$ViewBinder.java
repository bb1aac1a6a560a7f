/*
 * Finds an audio message row's voicePlayerView and starter view and stores them on the holder,
 * after the message-row binding has attached its own views. On unbind the parent clears its fields
 * first, then these two are set to null.
 */
package com.zalvono.dschat.ui.adapter;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class CommentAdapter$AudioMessageHolder$$ViewBinder<T extends CommentAdapter.AudioMessageHolder> extends CommentAdapter$MessageHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);


    target.voicePlayerView = finder.castView(finder.findRequiredView(source, R.id.voicePlayerView, "field 'voicePlayerView'"), R.id.voicePlayerView, "field 'voicePlayerView'");
    target.starterView = finder.findRequiredView(source, R.id.starter, "field 'starterView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.voicePlayerView = null;
    target.starterView = null;
  }
}
