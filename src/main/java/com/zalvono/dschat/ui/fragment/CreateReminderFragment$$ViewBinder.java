/*
 * Binds the views of a CreateReminderFragment layout to the fragment's fields and wires the
 * listeners that forward user input to its methods. bind finds each id under source through the
 * Finder, stores the view in the target, and attaches listeners to the two spinners and the two
 * date and time text views. unbind clears the same seven fields, so the fields stay null until
 * bind runs again.
 */
package com.zalvono.dschat.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

@SuppressWarnings("all")
public class CreateReminderFragment$$ViewBinder<T extends CreateReminderFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup: the quoted description names the field, so a missing or wrongly typed
    // view fails with that name in the message.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.due_after_layout, "field 'mDueAfterLayout'");
    target.mDueAfterLayout = view;
    view = finder.findRequiredView(source, R.id.due_at_layout, "field 'mDueAtLayout'");
    target.mDueAtLayout = view;
    view = finder.findRequiredView(source, R.id.due_time_type, "field 'mDueTypeSpinner' and method 'onDueTypeSelected'");
    target.mDueTypeSpinner = finder.castView(view, R.id.due_time_type, "field 'mDueTypeSpinner'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        target.onDueTypeSelected(p0, p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.due_after, "field 'mDueAfterSpinner' and method 'onDueAfterSelected'");
    target.mDueAfterSpinner = finder.castView(view, R.id.due_after, "field 'mDueAfterSpinner'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        // Only the position is passed on; the fragment turns it into a number of seconds.
        target.onDueAfterSelected(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.due_date, "field 'mDueDateTextView' and method 'onDueDateClick'");
    target.mDueDateTextView = finder.castView(view, R.id.due_date, "field 'mDueDateTextView'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
    // main-thread pass, so a quick double tap opens a single picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDueDateClick();
      }
    });
    view = finder.findRequiredView(source, R.id.due_time, "field 'mDueTimeTextView' and method 'onDueTimeClick'");
    target.mDueTimeTextView = finder.castView(view, R.id.due_time, "field 'mDueTimeTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDueTimeClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields that bind set; the listeners stay attached to the views
    // themselves.
    target.mTitleTextView = null;
    target.mDueAfterLayout = null;
    target.mDueAtLayout = null;
    target.mDueTypeSpinner = null;
    target.mDueAfterSpinner = null;
    target.mDueDateTextView = null;
    target.mDueTimeTextView = null;
  }
}
