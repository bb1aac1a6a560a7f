/*
 * Looks up the chat channel screen's views in a layout source and stores them in the fragment's
 * fields, attaching listeners that forward clicks, focus changes and text edits to fragment
 * methods. `bind` walks the ids in a fixed order, reusing one local `view` for each lookup,
 * casting it to the field's type and wiring its listeners before moving on to the next id.
 * Required lookups go through the Finder with a string naming every field and method tied to that
 * id, so a missing view reports exactly what could not be bound. `unbind` later clears every field
 * that `bind` set, including the two optional ones.
 */
package com.zalvono.dschat.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

/**
 * Generic over the fragment type so the same binder serves ChannelFragment and any subclass that
 * shares its fields.
 */
public class ChannelFragment$$ViewBinder<T extends com.zalvono.dschat.ui.fragment.ChannelFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup, so each view's listeners must be attached before the next
    // `findRequiredView` overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    // The description lists all five members tied to this id; if the layout lacks it, the Finder's
    // error names each of them.
    view = finder.findRequiredView(source, R.id.message, "field 'mMessageView', method 'onClickMessage', method 'onMessageFocusChange', method 'afterMessageChanged', and method 'setAutoCompleteSlashEnable'");
    target.mMessageView = finder.castView(view, R.id.message, "field 'mMessageView'");
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // handled, so a double tap does not open the message input twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickMessage();
        }
      });
    // Only the focus flag is passed on; the fragment method never sees which view changed focus.
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View p0, boolean p1) {
          target.onMessageFocusChange(p1);
        }
      });
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
          // `castParam` turns the callback's first argument (index 0) into the Editable that
          // `setAutoCompleteSlashEnable` expects as its first parameter; an edit text's buffer is
          // already an Editable, so the cast succeeds.
          target.setAutoCompleteSlashEnable(
            finder.<Editable>castParam(p0, "onTextChanged", 0, "setAutoCompleteSlashEnable", 0));
        }

        // Left empty because no fragment method is bound to the before-change callback.
        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
          // Android calls this after `onTextChanged` for the same edit, so the slash-autocomplete
          // flag is already updated when `afterMessageChanged` sees the final text.
          target.afterMessageChanged(p0);
        }
      });
    // Pressing send triggers `onCreatePost`; the debounce keeps one tap from creating two posts.
    view = finder.findRequiredView(source, R.id.send, "field 'mSendView' and method 'onCreatePost'");
    target.mSendView = finder.castView(view, R.id.send, "field 'mSendView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCreatePost();
        }
      });
    view = finder.findRequiredView(source, R.id.voice_record, "field 'mRecordVoiceView' and method 'onCreateVoiceRecord'");
    target.mRecordVoiceView = finder.castView(view, R.id.voice_record, "field 'mRecordVoiceView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCreateVoiceRecord();
        }
      });
    view = finder.findRequiredView(source, R.id.toast_new_post, "field 'mNewPostView'");
    // No cast because the field is a plain View, used only as a container.
    target.mNewPostView = view;
    view = finder.findRequiredView(source, R.id.toast_new_post_icon, "field 'mNewPostImageView'");
    target.mNewPostImageView = finder.castView(view, R.id.toast_new_post_icon, "field 'mNewPostImageView'");
    view = finder.findRequiredView(source, R.id.toast_new_post_text, "field 'mNewPostTextView'");
    target.mNewPostTextView = finder.castView(view, R.id.toast_new_post_text, "field 'mNewPostTextView'");
    view = finder.findRequiredView(source, R.id.status, "field 'mStatusLayout'");
    target.mStatusLayout = finder.castView(view, R.id.status, "field 'mStatusLayout'");
    view = finder.findRequiredView(source, R.id.status_text, "field 'mStatusView'");
    target.mStatusView = finder.castView(view, R.id.status_text, "field 'mStatusView'");
    view = finder.findRequiredView(source, R.id.connect_layout, "field 'mConnectLayout'");
    target.mConnectLayout = finder.castView(view, R.id.connect_layout, "field 'mConnectLayout'");
    // The refresh control is a field and also a click target, so both come from this single
    // lookup.
    view = finder.findRequiredView(source, R.id.refresh, "field 'mRefreshView' and method 'onRefresh'");
    target.mRefreshView = finder.castView(view, R.id.refresh, "field 'mRefreshView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRefresh();
        }
      });
    view = finder.findRequiredView(source, R.id.typing_layout, "field 'mTypingLayout'");
    target.mTypingLayout = finder.castView(view, R.id.typing_layout, "field 'mTypingLayout'");
    view = finder.findRequiredView(source, R.id.typing, "field 'mTypingView'");
    target.mTypingView = finder.castView(view, R.id.typing, "field 'mTypingView'");
    view = finder.findRequiredView(source, R.id.dots, "field 'mDotsView'");
    target.mDotsView = finder.castView(view, R.id.dots, "field 'mDotsView'");
    view = finder.findRequiredView(source, R.id.connect_image, "field 'mConnectImageView'");
    target.mConnectImageView = finder.castView(view, R.id.connect_image, "field 'mConnectImageView'");
    // The id says keyboard but the field and handler deal with mentions; the wiring follows the id
    // as it stands.
    view = finder.findRequiredView(source, R.id.keyboard, "field 'mMentionView' and method 'onMentionClick'");
    target.mMentionView = finder.castView(view, R.id.keyboard, "field 'mMentionView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onMentionClick();
        }
      });
    // Each attachment button from here down follows the same lookup, cast and debounced-click
    // steps, differing only in id and handler.
    view = finder.findRequiredView(source, R.id.sticker, "field 'mStickerView' and method 'onShowStickerOrEmoji'");
    target.mStickerView = finder.castView(view, R.id.sticker, "field 'mStickerView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onShowStickerOrEmoji();
        }
      });
    view = finder.findRequiredView(source, R.id.camera, "field 'mCameraView' and method 'launchCamera'");
    target.mCameraView = finder.castView(view, R.id.camera, "field 'mCameraView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.launchCamera();
        }
      });
    view = finder.findRequiredView(source, R.id.record, "field 'mRecordView' and method 'launchRecord'");
    target.mRecordView = finder.castView(view, R.id.record, "field 'mRecordView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.launchRecord();
        }
      });
    view = finder.findRequiredView(source, R.id.photo, "field 'mPhotoView' and method 'onShowPhotoSelect'");
    target.mPhotoView = finder.castView(view, R.id.photo, "field 'mPhotoView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onShowPhotoSelect();
        }
      });
    view = finder.findRequiredView(source, R.id.video, "field 'mVideoView' and method 'launchVideo'");
    target.mVideoView = finder.castView(view, R.id.video, "field 'mVideoView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.launchVideo();
        }
      });
    view = finder.findRequiredView(source, R.id.file, "field 'mFileView' and method 'launchFile'");
    target.mFileView = finder.castView(view, R.id.file, "field 'mFileView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.launchFile();
        }
      });
    view = finder.findRequiredView(source, R.id.vote, "field 'mVoteView' and method 'vote'");
    target.mVoteView = finder.castView(view, R.id.vote, "field 'mVoteView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.vote();
        }
      });
    view = finder.findRequiredView(source, R.id.schedule_send, "field 'mScheduleSendView' and method 'scheduleSend'");
    target.mScheduleSendView = finder.castView(view, R.id.schedule_send, "field 'mScheduleSendView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.scheduleSend();
        }
      });
    // Another uncast container view, like the new-post toast view above.
    view = finder.findRequiredView(source, R.id.job_done_view, "field 'mJobDoneView'");
    target.mJobDoneView = view;
    view = finder.findRequiredView(source, R.id.job_done_text, "field 'mJobTextView'");
    target.mJobTextView = finder.castView(view, R.id.job_done_text, "field 'mJobTextView'");
    view = finder.findRequiredView(source, R.id.job_done_jump_view, "field 'mJobJumpView'");
    target.mJobJumpView = finder.castView(view, R.id.job_done_jump_view, "field 'mJobJumpView'");
    // Optional lookups return null instead of failing, so layouts without the split lines still
    // bind and these two fields must be null-checked before use.
    view = finder.findOptionalView(source, R.id.left_split_line, null);
    target.mLeftSplitLine = view;
    view = finder.findOptionalView(source, R.id.right_split_line, null);
    target.mRightSplitLine = view;
  }

  /**
   * Clears the references so the fragment no longer holds the old view hierarchy once its views
   * are gone; listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    // Every field set in `bind` is cleared here, in the same order, so a field added to one method
    // should be added to the other too.
    target.mRecyclerView = null;
    target.mMessageView = null;
    target.mSendView = null;
    target.mRecordVoiceView = null;
    target.mNewPostView = null;
    target.mNewPostImageView = null;
    target.mNewPostTextView = null;
    target.mStatusLayout = null;
    target.mStatusView = null;
    target.mConnectLayout = null;
    target.mRefreshView = null;
    target.mTypingLayout = null;
    target.mTypingView = null;
    target.mDotsView = null;
    target.mConnectImageView = null;
    target.mMentionView = null;
    target.mStickerView = null;
    target.mCameraView = null;
    target.mRecordView = null;
    target.mPhotoView = null;
    target.mVideoView = null;
    target.mFileView = null;
    target.mVoteView = null;
    target.mScheduleSendView = null;
    target.mJobDoneView = null;
    target.mJobTextView = null;
    target.mJobJumpView = null;
    target.mLeftSplitLine = null;
    target.mRightSplitLine = null;
  }
}
