/*
 * Connects PostOptionFragment to its inflated layout. bind looks up each view by id and stores it
 * in the matching fragment field. For twelve of those views it also attaches a click listener that
 * calls the fragment method for that action. The three layout containers are bound as fields only.
 * unbind clears all fifteen fields, so bind must run before any of those fields are read, and
 * unbind only once the views are no longer used.
 */
package com.zalvono.dschat.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class PostOptionFragment$$ViewBinder<T extends PostOptionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener captures the final target rather than
    // this variable, so reassigning view does not change listeners already attached.
    View view;
    // findRequiredView throws with this description in its message when the id is absent from the
    // layout, so every listed id must exist in fragment_post_option. The string serves only that
    // message.
    view = finder.findRequiredView(source, R.id.copy, "field 'mCopyView' and method 'copyToClipboard'");
    // castView checks the found view against the field's type, TextView here, and fails with the
    // field description on a mismatch.
    target.mCopyView = finder.castView(view, R.id.copy, "field 'mCopyView'");
    // DebouncingOnClickListener ignores clicks that arrive before the previous debounced click has
    // been handled, so a fast double tap runs copyToClipboard once. Each action here also
    // dismisses the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.copyToClipboard();
      }
    });
    view = finder.findRequiredView(source, R.id.reaction, "field 'mReactionView' and method 'showEmoji'");
    target.mReactionView = finder.castView(view, R.id.reaction, "field 'mReactionView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showEmoji();
      }
    });
    view = finder.findRequiredView(source, R.id.hashtag, "field 'mHashtagView' and method 'showHashtag'");
    target.mHashtagView = finder.castView(view, R.id.hashtag, "field 'mHashtagView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showHashtag();
      }
    });
    view = finder.findRequiredView(source, R.id.add_bookmark, "field 'mAddBookmarkView' and method 'addBookmark'");
    target.mAddBookmarkView = finder.castView(view, R.id.add_bookmark, "field 'mAddBookmarkView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addBookmark();
      }
    });
    view = finder.findRequiredView(source, R.id.remove_bookmark, "field 'mRemoveBookmarkView' and method 'removeBookmark'");
    target.mRemoveBookmarkView = finder.castView(view, R.id.remove_bookmark, "field 'mRemoveBookmarkView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.removeBookmark();
      }
    });
    view = finder.findRequiredView(source, R.id.pin_post, "field 'mPinPostView' and method 'pinPost'");
    target.mPinPostView = finder.castView(view, R.id.pin_post, "field 'mPinPostView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pinPost();
      }
    });
    view = finder.findRequiredView(source, R.id.unpin_post, "field 'mUnPinPostView' and method 'unpinPost'");
    target.mUnPinPostView = finder.castView(view, R.id.unpin_post, "field 'mUnPinPostView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.unpinPost();
      }
    });
    view = finder.findRequiredView(source, R.id.download, "field 'mDownloadView' and method 'download'");
    target.mDownloadView = finder.castView(view, R.id.download, "field 'mDownloadView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.download();
      }
    });
    view = finder.findRequiredView(source, R.id.edit, "field 'mEditView' and method 'edit'");
    target.mEditView = finder.castView(view, R.id.edit, "field 'mEditView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.edit();
      }
    });
    view = finder.findRequiredView(source, R.id.set_reminder, "field 'mReminderView' and method 'setReminder'");
    target.mReminderView = finder.castView(view, R.id.set_reminder, "field 'mReminderView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setReminder();
      }
    });
    view = finder.findRequiredView(source, R.id.forward, "field 'mForwardView' and method 'forward'");
    target.mForwardView = finder.castView(view, R.id.forward, "field 'mForwardView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forward();
      }
    });
    view = finder.findRequiredView(source, R.id.comment, "field 'mCommentView' and method 'addComment'");
    target.mCommentView = finder.castView(view, R.id.comment, "field 'mCommentView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addComment();
      }
    });
    // The three edit layouts get no click listener; the fragment only switches their visibility in
    // showChannel.
    target.mEditLayout1 = finder.castView(finder.findRequiredView(source, R.id.edit_layout1, "field 'mEditLayout1'"), R.id.edit_layout1, "field 'mEditLayout1'");
    target.mEditLayout2 = finder.castView(finder.findRequiredView(source, R.id.edit_layout2, "field 'mEditLayout2'"), R.id.edit_layout2, "field 'mEditLayout2'");
    target.mEditLayout3 = finder.castView(finder.findRequiredView(source, R.id.edit_layout3, "field 'mEditLayout3'"), R.id.edit_layout3, "field 'mEditLayout3'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the fragment's references to the destroyed view tree; fragment
    // code that reads these fields after unbind sees null.
    target.mCopyView = null;
    target.mReactionView = null;
    target.mHashtagView = null;
    target.mAddBookmarkView = null;
    target.mRemoveBookmarkView = null;
    target.mPinPostView = null;
    target.mUnPinPostView = null;
    target.mDownloadView = null;
    target.mEditView = null;
    target.mReminderView = null;
    target.mForwardView = null;
    target.mCommentView = null;
    target.mEditLayout1 = null;
    target.mEditLayout2 = null;
    target.mEditLayout3 = null;
  }
}
