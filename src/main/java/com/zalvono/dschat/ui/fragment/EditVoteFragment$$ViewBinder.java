/*
 * Wires the vote-editing fragment to its inflated layout: `bind` looks up each view by id, casts
 * it to the field's type and stores it on the fragment. For seven of those views it also installs
 * a listener that forwards the user event to a fragment method: title text changes, the add-option
 * click, the expiry switch, the two spinners, and the date and time clicks. `bind` must run before
 * the fragment touches any of these fields. `unbind` sets every field back to null so the fragment
 * no longer holds the views once its view is destroyed.
 */
package com.zalvono.dschat.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class EditVoteFragment$$ViewBinder<T extends EditVoteFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each `findRequiredView` call takes the id to find in `source` and a description that names the
   * field, and where there is one the handler method. That description is used in the error raised
   * when a required id is missing from the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.title_input_Layout, "field 'mTitleInputLayout'");
    target.mTitleInputLayout = finder.castView(view, R.id.title_input_Layout, "field 'mTitleInputLayout'");
    // The same view serves both the `mTitleText` field and the text watcher below, so the cast is
    // done once for the field and again for the listener.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleText' and method 'afterInputChanged'");
    target.mTitleText = finder.castView(view, R.id.title, "field 'mTitleText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterInputChanged(editable);
      }
    });
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.add_option, "field 'mAddOptionView' and method 'addOption'");
    target.mAddOptionView = finder.castView(view, R.id.add_option, "field 'mAddOptionView'");
    // The debouncing listener swallows a second click that arrives before the first has been
    // handled, so a quick double tap adds one option, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addOption();
      }
    });
    view = finder.findRequiredView(source, R.id.vote_options_content_layout, "field 'mVoteOptionContentLayout'");
    target.mVoteOptionContentLayout = finder.castView(view, R.id.vote_options_content_layout, "field 'mVoteOptionContentLayout'");
    view = finder.findRequiredView(source, R.id.allow_multiple_switch, "field 'mMultipleChoiceSwitch'");
    target.mMultipleChoiceSwitch = finder.castView(view, R.id.allow_multiple_switch, "field 'mMultipleChoiceSwitch'");
    view = finder.findRequiredView(source, R.id.anonymous_switch, "field 'mAnonymousSwitch'");
    target.mAnonymousSwitch = finder.castView(view, R.id.anonymous_switch, "field 'mAnonymousSwitch'");
    view = finder.findRequiredView(source, R.id.allow_add_switch, "field 'mAllowAddSwitch'");
    target.mAllowAddSwitch = finder.castView(view, R.id.allow_add_switch, "field 'mAllowAddSwitch'");
    view = finder.findRequiredView(source, R.id.expire_switch, "field 'mWillExpireSwitch' and method 'onExpireChange'");
    target.mWillExpireSwitch = finder.castView(view, R.id.expire_switch, "field 'mWillExpireSwitch'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onExpireChange();
      }
    });
    view = finder.findRequiredView(source, R.id.due_time_layout, "field 'mDueTimeLayout'");
    target.mDueTimeLayout = finder.castView(view, R.id.due_time_layout, "field 'mDueTimeLayout'");
    view = finder.findRequiredView(source, R.id.due_at_layout, "field 'mDueAtLayout'");
    // The due-at and due-after containers are kept as plain `View`s, so no cast is needed. Only
    // their visibility is changed.
    target.mDueAtLayout = view;
    view = finder.findRequiredView(source, R.id.due_after_layout, "field 'mDueAfterLayout'");
    target.mDueAfterLayout = view;
    view = finder.findRequiredView(source, R.id.due_time_type, "field 'mDueTypeSpinner' and method 'onDueTimeTypeSelected'");
    target.mDueTypeSpinner = finder.castView(view, R.id.due_time_type, "field 'mDueTypeSpinner'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View selected, int position, long id) {
        // The parent and position are forwarded; the selected row view and id are dropped.
        // Position 0 or 1 picks which due-time container is shown.
        target.onDueTimeTypeSelected(parent, position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = finder.findRequiredView(source, R.id.due_after, "field 'mDueAfterSpinner' and method 'onDueAfterSelected'");
    target.mDueAfterSpinner = finder.castView(view, R.id.due_after, "field 'mDueAfterSpinner'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View selected, int position, long id) {
        // Only the position matters. The fragment maps it to a number of seconds using the order
        // of its seven-entry array.
        target.onDueAfterSelected(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = finder.findRequiredView(source, R.id.due_date, "field 'mDueDateTextView' and method 'onDueDateClick'");
    target.mDueDateTextView = finder.castView(view, R.id.due_date, "field 'mDueDateTextView'");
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
    view = finder.findRequiredView(source, R.id.time_title, "field 'mTimeTitleView'");
    target.mTimeTitleView = finder.castView(view, R.id.time_title, "field 'mTimeTitleView'");
    view = finder.findRequiredView(source, R.id.time_bottom_line, "field 'mTimeBottomView'");
    // The underline under the time title is stored as a plain `View` because only its background
    // colour is set.
    target.mTimeBottomView = view;
  }

  /**
   * Only the fields are cleared. The listeners stay on the views, which are discarded along with
   * the fragment's view hierarchy.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mScrollView = null;
    target.mTitleInputLayout = null;
    target.mTitleText = null;
    target.mRecyclerView = null;
    target.mAddOptionView = null;
    target.mVoteOptionContentLayout = null;
    target.mMultipleChoiceSwitch = null;
    target.mAnonymousSwitch = null;
    target.mAllowAddSwitch = null;
    target.mWillExpireSwitch = null;
    target.mDueTimeLayout = null;
    target.mDueAtLayout = null;
    target.mDueAfterLayout = null;
    target.mDueTypeSpinner = null;
    target.mDueAfterSpinner = null;
    target.mDueDateTextView = null;
    target.mDueTimeTextView = null;
    target.mTimeTitleView = null;
    target.mTimeBottomView = null;
  }
}
