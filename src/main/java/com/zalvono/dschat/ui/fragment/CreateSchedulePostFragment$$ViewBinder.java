/*
 * Finds each view of the schedule-post layout in a source, stores it in the matching
 * package-private field of a CreateSchedulePostFragment, and wires the views' listeners to the
 * fragment's handler methods. bind must run before the fragment touches any of these fields or
 * handlers; the fragment calls it through ButterKnife.bind right after inflating. unbind only
 * nulls the twelve fields. The listeners stay on the views and keep pointing at the fragment until
 * the views themselves are dropped.
 */
package com.zalvono.dschat.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class CreateSchedulePostFragment$$ViewBinder<T extends com.zalvono.dschat.ui.fragment.CreateSchedulePostFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is looked up, stored, and has its listeners attached before the next lookup,
     * because the local view is reused for every id.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an exception if the id is missing from the source. The
        // quoted field and method names only serve to make that error message readable.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.due_after_layout, "field 'mDueAfterLayout'");
        // Plain View fields need no cast, so the view is stored as found. castView is used only
        // where the field has a narrower type.
        target.mDueAfterLayout = view;
        view = finder.findRequiredView(source, R.id.due_at_layout, "field 'mDueAtLayout'");
        target.mDueAtLayout = view;
        // The spinner handler gets both the parent and the position. It runs on every selection
        // change, including a programmatic setSelection such as the one in the fragment's
        // initTime.
        view = finder.findRequiredView(source, R.id.due_time_type, "field 'mDueTypeSpinner' and method 'onDueTypeSelected'");
        target.mDueTypeSpinner = finder.castView(view, R.id.due_time_type, "field 'mDueTypeSpinner'");
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                target.onDueTypeSelected(parent,position);
            }

            // Left empty, so when nothing is selected the fragment keeps its last layout
            // visibility and duration.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        view = finder.findRequiredView(source, R.id.due_after, "field 'mDueAfterSpinner' and method 'onDueAfterSelected'");
        target.mDueAfterSpinner = finder.castView(view, R.id.due_after, "field 'mDueAfterSpinner'");
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                // Only the position is forwarded; the fragment maps it to a number of seconds.
                target.onDueAfterSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        view = finder.findRequiredView(source, R.id.due_date, "field 'mDueDateTextView' and method 'onDueDateClick'");
        target.mDueDateTextView = finder.castView(view, R.id.due_date, "field 'mDueDateTextView'");
        // DebouncingOnClickListener drops clicks that arrive before the previous one has been
        // handled. That guards the date picker against being opened twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onDueDateClick();
            }
        });
        view = finder.findRequiredView(source, R.id.due_time, "field 'mDueTimeTextView' and method 'onDueTimeClick'");
        target.mDueTimeTextView = finder.castView(view, R.id.due_time, "field 'mDueTimeTextView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onDueTimeClick();
            }
        });
        // The message view gets three listeners: a click listener, a focus listener and a text
        // watcher.
        view = finder.findRequiredView(source, R.id.message, "field 'mMessageView', method 'onClickMessage', method 'onMessageFocusChange', and method 'afterInputChanged'");
        target.mMessageView = finder.castView(view, R.id.message, "field 'mMessageView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickMessage();
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View focused, boolean hasFocus) {
                target.onMessageFocusChange(hasFocus);
            }
        });
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            // Only afterTextChanged forwards anything, passing the live Editable so the fragment
            // can check whether the text is blank.
            @Override
            public void afterTextChanged(Editable editable) {
                target.afterInputChanged(editable);
            }
        });
        view = finder.findRequiredView(source, R.id.keyboard, "field 'mMentionView' and method 'onKeyboardClick'");
        target.mMentionView = finder.castView(view, R.id.keyboard, "field 'mMentionView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onKeyboardClick();
            }
        });
        view = finder.findRequiredView(source, R.id.sticker, "field 'mStickerView' and method 'onShowEmoji'");
        target.mStickerView = finder.castView(view, R.id.sticker, "field 'mStickerView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onShowEmoji();
            }
        });
        view = finder.findRequiredView(source, R.id.time_title, "field 'mTimeTitleView'");
        target.mTimeTitleView = finder.castView(view, R.id.time_title, "field 'mTimeTitleView'");
        view = finder.findRequiredView(source, R.id.time_bottom_line, "field 'mTimeBottomView'");
        target.mTimeBottomView = view;
    }

    /**
     * unbind nulls the fields so the fragment stops holding views after its view is destroyed. It
     * does not detach the listeners set in bind.
     */
    @Override
    public void unbind(T target) {
        target.mToolbar = null;
        target.mDueAfterLayout = null;
        target.mDueAtLayout = null;
        target.mDueTypeSpinner = null;
        target.mDueAfterSpinner = null;
        target.mDueDateTextView = null;
        target.mDueTimeTextView = null;
        target.mMessageView = null;
        target.mMentionView = null;
        target.mStickerView = null;
        target.mTimeTitleView = null;
        target.mTimeBottomView = null;
    }
}
