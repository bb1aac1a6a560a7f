/*
 * Connects one comment row's layout to a CommentsAdapter.ViewHolder: bind looks up every child
 * view by resource id inside source, stores most of them in the holder's fields, and routes clicks
 * on six of them to holder methods. The views with child1 or divider1 in their ids feed a second,
 * nested set of holder fields. unbind clears the same view fields so the holder stops pointing at
 * the layout, and it should run only after bind.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.UrlsView;

/**
 * The bound on T lets the binder write the holder's fields and call its click methods directly,
 * with no reflection.
 */
public class CommentsAdapter$ViewHolder$$ViewBinder<T extends CommentsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, since each view is needed only until it is stored or
    // has a listener attached.
    View view;
    view = finder.findRequiredView(source, R.id.dummy_view, "field 'dummyView'");
    target.dummyView = view;
    view = finder.findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout'");
    // castView converts the found View to the field's declared type, such as FrameLayout or
    // ImageView. A layout whose view has another type fails here rather than later.
    target.avatarLayout = finder.castView(view, R.id.avatar_layout, "field 'avatarLayout'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatar, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.initial, "field 'initialView'");
    target.initialView = finder.castView(view, R.id.initial, "field 'initialView'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.create_time, "field 'createTimeView'");
    target.createTimeView = finder.castView(view, R.id.create_time, "field 'createTimeView'");
    view = finder.findRequiredView(source, R.id.message, "field 'messageView'");
    target.messageView = finder.castView(view, R.id.message, "field 'messageView'");
    // This view both fills a field and gets a listener, so its description names both. The field
    // keeps it as a plain View, with no cast.
    view = finder.findRequiredView(source, R.id.unsafe_url_layout, "field 'unsafeUrlLayout' and method 'onUnSafeUrlClick'");
    target.unsafeUrlLayout = view;
    // ButterKnife's DebouncingOnClickListener ignores a second click that arrives before the first
    // has finished, so a double tap calls onUnSafeUrlClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnSafeUrlClick();
      }
    });
    view = finder.findRequiredView(source, R.id.urls, "field 'urlsView'");
    target.urlsView = finder.castView(view, R.id.urls, "field 'urlsView'");
    view = finder.findRequiredView(source, R.id.comment, "field 'commentView'");
    target.commentView = finder.castView(view, R.id.comment, "field 'commentView'");
    view = finder.findRequiredView(source, R.id.child1, "field 'childLayout'");
    target.childLayout = finder.castView(view, R.id.child1, "field 'childLayout'");
    view = finder.findRequiredView(source, R.id.name_child1, "field 'nameView_child1'");
    target.nameView_child1 = finder.castView(view, R.id.name_child1, "field 'nameView_child1'");
    view = finder.findRequiredView(source, R.id.create_time_child1, "field 'createTimeView_child1'");
    target.createTimeView_child1 = finder.castView(view, R.id.create_time_child1, "field 'createTimeView_child1'");
    view = finder.findRequiredView(source, R.id.message_child1, "field 'messageView_child1'");
    target.messageView_child1 = finder.castView(view, R.id.message_child1, "field 'messageView_child1'");
    // Unlike unsafe_url_layout, this view is cast for its field first. The listener is then set on
    // the same view object.
    view = finder.findRequiredView(source, R.id.file_layout_child1, "field 'fileLayout_child1' and method 'open_child1'");
    target.fileLayout_child1 = finder.castView(view, R.id.file_layout_child1, "field 'fileLayout_child1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.open_child1();
      }
    });
    // The file row's image, title and size views for child1 are bound one after another, in the
    // same order they are cleared in unbind.
    view = finder.findRequiredView(source, R.id.image_child1, "field 'imageView_child1'");
    target.imageView_child1 = finder.castView(view, R.id.image_child1, "field 'imageView_child1'");
    view = finder.findRequiredView(source, R.id.title_child1, "field 'titleView_child1'");
    target.titleView_child1 = finder.castView(view, R.id.title_child1, "field 'titleView_child1'");
    view = finder.findRequiredView(source, R.id.size_child1, "field 'sizeView_child1'");
    target.sizeView_child1 = finder.castView(view, R.id.size_child1, "field 'sizeView_child1'");
    view = finder.findRequiredView(source, R.id.divider1, "field 'divider1'");
    target.divider1 = view;
    view = finder.findRequiredView(source, R.id.sticker_child1, "field 'sticker_child1'");
    target.sticker_child1 = finder.castView(view, R.id.sticker_child1, "field 'sticker_child1'");
    view = finder.findRequiredView(source, R.id.exclamation, "field 'exclamationView'");
    target.exclamationView = finder.castView(view, R.id.exclamation, "field 'exclamationView'");
    // From here on, post_layout, more, file_layout and vote_layout are looked up only to attach
    // click handlers. None is stored on the holder, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.post_layout, "method 'openThread'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openThread();
      }
    });
    view = finder.findRequiredView(source, R.id.more, "method 'option'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only option gets the clicked view, here the more view. The other handlers take no
        // arguments.
        target.option(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.file_layout, "method 'open'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.open();
      }
    });
    view = finder.findRequiredView(source, R.id.vote_layout, "method 'onVoteClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVoteClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.dummyView = null;
    target.avatarLayout = null;
    target.avatarView = null;
    target.initialView = null;
    target.nameView = null;
    target.createTimeView = null;
    target.messageView = null;
    target.unsafeUrlLayout = null;
    target.urlsView = null;
    target.commentView = null;
    target.childLayout = null;
    target.nameView_child1 = null;
    target.createTimeView_child1 = null;
    target.messageView_child1 = null;
    target.fileLayout_child1 = null;
    target.imageView_child1 = null;
    target.titleView_child1 = null;
    target.sizeView_child1 = null;
    target.divider1 = null;
    target.sticker_child1 = null;
    target.exclamationView = null;
  }
}
