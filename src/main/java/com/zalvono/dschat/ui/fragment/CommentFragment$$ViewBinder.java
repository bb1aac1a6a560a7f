/*
 * Wires the CommentFragment layout to the fragment. bind looks up each view by id in the source,
 * casts it into the matching field of the target, and attaches click, focus and text listeners
 * that forward to the target's handler methods. unbind nulls every field again. The views fetched
 * with findRequiredView must exist in the layout, or ButterKnife raises an error. The two split
 * lines use findOptionalView and may stay null, which is why the fragment null-checks them. bind
 * must run after the fragment's view is inflated, and unbind when that view is destroyed.
 */
package com.zalvono.dschat.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.KeyboardImageView;
import com.zalvono.dschat.widget.MsgMultiAutoCompleteTextView;
import com.zalvono.dschat.widget.ToggleImageView;

/**
 * ButterKnife ViewBinder for CommentFragment
 */
public class CommentFragment$$ViewBinder<T extends CommentFragment> implements ButterKnife.ViewBinder<T> {

    /**
     * Each lookup passes a description naming the field and methods bound to that id. That text
     * appears in the error raised when a required view is absent, so it should stay in step with
     * the bindings below.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mToolbar = finder.castView(
                (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"),
                R.id.toolbar, "field 'mToolbar'");

        target.mRecyclerView = finder.castView(
                (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"),
                R.id.recycler_view, "field 'mRecyclerView'");

        // The message view is looked up once and reused, because the field and three listeners all
        // hang off the same id. The description string lists every one of them, so a missing view
        // reports all four bindings at once.
        View messageView = (View) finder.findRequiredView(source, R.id.message,
                "field 'mMessageView', method 'onClickMessage', method 'onMessageFocusChange'," +
                        " and method 'afterMessageChanged'");

        target.mMessageView = finder.castView(messageView, R.id.message, "field 'mMessageView'");

        // DebouncingOnClickListener ignores a click that arrives before the previous click's
        // re-enable step has run on the main thread. A quick double tap therefore reaches
        // onClickMessage only once; the other click listeners below behave the same way.
        messageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClickMessage();
            }
        });

        // Only the gained/lost flag is forwarded. The fragment uses it to close any open panel
        // when the field gains focus.
        messageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View view, boolean b) {
                target.onMessageFocusChange(b);
            }
        });

        ((TextView) messageView).addTextChangedListener(new TextWatcher() {

            // Only afterTextChanged is needed, so this callback and onTextChanged are left empty.
            @Override public void beforeTextChanged(
                    CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override public void onTextChanged(
                    CharSequence charSequence, int i, int i1, int i2) {
            }

            // Runs after every edit, including programmatic setText calls. This lets the fragment
            // swap between the send and voice-record buttons depending on whether the text is
            // empty.
            @Override public void afterTextChanged(Editable editable) {
                target.afterMessageChanged(editable);
            }
        });

        View sendView = (View) finder.findRequiredView(source, R.id.send,
                "field 'mSendView' and method 'onCreatePost'");

        target.mSendView = finder.castView(sendView, R.id.send, "field 'mSendView'");

        sendView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onCreatePost();
            }
        });


        View recordVoiceView = (View) finder.findRequiredView(source, R.id.voice_record,
                "field 'mRecordVoiceView' and method 'onCreateVoiceRecord'");

        target.mRecordVoiceView = finder.castView(recordVoiceView,
                R.id.voice_record, "field 'mRecordVoiceView'");

        recordVoiceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onCreateVoiceRecord();
            }
        });


        // The view with id keyboard is stored in mMentionView and calls onKeyboardClick. The id
        // and the field name differ, so search for both when changing the layout.
        View keyboardView = (View) finder.findRequiredView(source, R.id.keyboard,
                "field 'mMentionView' and method 'onKeyboardClick'");

        target.mMentionView = finder.castView(keyboardView, R.id.keyboard, "field 'mMentionView'");

        keyboardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onKeyboardClick();
            }
        });


        View stickerView = (View) finder.findRequiredView(source, R.id.sticker,
                "field 'mStickerView' and method 'onShowStickerOrEmoji'");

        target.mStickerView = finder.castView(stickerView, R.id.sticker, "field 'mStickerView'");

        stickerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onShowStickerOrEmoji();
            }
        });


        View cameraView = (View) finder.findRequiredView(source, R.id.camera,
                "field 'mCameraView' and method 'launchCamera'");

        target.mCameraView = finder.castView(cameraView, R.id.camera, "field 'mCameraView'");

        cameraView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.launchCamera();
            }
        });


        View recordView = (View) finder.findRequiredView(source, R.id.record,
                "field 'mRecordView' and method 'launchRecord'");

        target.mRecordView = finder.castView(recordView, R.id.record, "field 'mRecordView'");

        recordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.launchRecord();
            }
        });


        View photoView = (View) finder.findRequiredView(source, R.id.photo,
                "field 'mPhotoView' and method 'onShowPhotoSelect'");

        target.mPhotoView = finder.castView(photoView, R.id.photo, "field 'mPhotoView'");

        photoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onShowPhotoSelect();
            }
        });

        View videoView = (View) finder.findRequiredView(source, R.id.video,
                "field 'mVideoView' and method 'launchVideo'");

        target.mVideoView = finder.castView(videoView, R.id.video, "field 'mVideoView'");

        videoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.launchVideo();
            }
        });

        View fileView = (View) finder.findRequiredView(source, R.id.file,
                "field 'mFileView' and method 'launchFile'");

        target.mFileView = finder.castView(fileView, R.id.file, "field 'mFileView'");

        fileView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.launchFile();
            }
        });

        // Schedule-send and vote are bound as plain fields with no listener. The fragment hides
        // both in onCreateView.
        target.mScheduleSendView = finder.castView(
                (View) finder.findRequiredView(source, R.id.schedule_send, "field 'mScheduleSendView'"),
                R.id.schedule_send, "field 'mScheduleSendView'");

        target.mVoteView = finder.castView(
                (View) finder.findRequiredView(source, R.id.vote, "field 'mVoteView'"),
                R.id.vote, "field 'mVoteView'");

        target.mLoadingBar = finder.castView(
                (View) finder.findRequiredView(source, R.id.loading_spinner, "field 'mLoadingBar'"),
                R.id.loading_spinner, "field 'mLoadingBar'");

        // This field keeps the plain View type, so the result of findRequiredView is assigned
        // without a castView step.
        target.mJobDoneView = (View) finder.findRequiredView(source, R.id.job_done_view, "field 'mJobDoneView'");

        target.mJobTextView = finder.castView(
                (View) finder.findRequiredView(source, R.id.job_done_text, "field 'mJobTextView'"),
                R.id.job_done_text, "field 'mJobTextView'");

        target.mJobJumpView = finder.castView(
                (View) finder.findRequiredView(source, R.id.job_done_jump_view, "field 'mJobJumpView'"),
                R.id.job_done_jump_view, "field 'mJobJumpView'");

        // Optional lookups return null when the layout has no such id, so these two fields may be
        // null on some layouts. The description is null because no error is raised for a missing
        // view.
        target.mLeftSplitLine =
                (View) finder.findOptionalView(source, R.id.left_split_line, null);

        target.mRightSplitLine =
                (View) finder.findOptionalView(source, R.id.right_split_line, null);
    }

    /**
     * Must mirror bind: every field assigned there is nulled here, so a field added to bind needs
     * a matching line in unbind. The listeners attached in bind are not removed here.
     */
    @Override
    public void unbind(T target) {
        target.mToolbar = null;
        target.mRecyclerView = null;
        target.mMessageView = null;
        target.mSendView = null;
        target.mRecordVoiceView = null;
        target.mMentionView = null;
        target.mStickerView = null;
        target.mCameraView = null;
        target.mRecordView = null;
        target.mPhotoView = null;
        target.mVideoView = null;
        target.mFileView = null;
        target.mScheduleSendView = null;
        target.mVoteView = null;
        target.mLoadingBar = null;
        target.mJobDoneView = null;
        target.mJobTextView = null;
        target.mJobJumpView = null;
        target.mLeftSplitLine = null;
        target.mRightSplitLine = null;
    }
}
