/*
 * Connects a VoteAvatarsAdapter row's views to its holder. bind looks up the avatar frame, the
 * image and the initial text by id, stores them in the holder and sends taps on the frame to the
 * holder's onClick; unbind drops the three references.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.ChatImageFilterView;

public class VoteAvatarsAdapter$ViewHolder$$ViewBinder<T extends VoteAvatarsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails at once if the layout lacks this id, so item_vote_user must keep all
    // three views.
    view = finder.findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout' and method 'onClick'");
    target.avatarLayout = finder.castView(view, R.id.avatar_layout, "field 'avatarLayout'");
    // Debounced, so a second tap arriving before the first is handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatar, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.initial, "field 'initialView'");
    target.initialView = finder.castView(view, R.id.initial, "field 'initialView'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listener stays on the frame view.
    target.avatarLayout = null;
    target.avatarView = null;
    target.initialView = null;
  }
}
