/*
 * Binds the views of SnoozeFragment's layout to its fields and routes their clicks. bind looks up
 * each view by id in the given source, casts it to TextView and stores it in the matching field.
 * Every view except the remaining-time label also gets a debouncing click listener that forwards
 * to onSnoozeClicked. unbind clears all eight fields so the fragment keeps no view references once
 * its view is gone.
 */
package com.zalvono.dschat.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class SnoozeFragment$$ViewBinder<T extends SnoozeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing, so the layout must
    // contain every id used here.
    view = (View) finder.findRequiredView(source, R.id.remain, "field 'mRemainView'");
    // castView reports the field name if the found view is not a TextView, instead of failing with
    // a bare cast error.
    target.mRemainView = (TextView) finder.castView(view, R.id.remain, "field 'mRemainView'");
    // One local variable is reused for each lookup; each listener is attached to the view just
    // found.
    view = (View) finder.findRequiredView(source, R.id.off, "field 'mOffView' and method 'onSnoozeClicked'");
    target.mOffView = (TextView) finder.castView(view, R.id.off, "field 'mOffView'");
    // The debouncing listener ignores further clicks until the main thread has run again after one
    // is handled, so a rapid double tap does not send two snooze requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Each option passes the tapped view itself, which lets onSnoozeClicked switch on its id
        // to choose the length.
        target.onSnoozeClicked(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.twenty_mins, "field 'mTwentyMinsView' and method 'onSnoozeClicked'");
    target.mTwentyMinsView = (TextView) finder.castView(view, R.id.twenty_mins, "field 'mTwentyMinsView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSnoozeClicked(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.one_hour, "field 'mOneHourView' and method 'onSnoozeClicked'");
    target.mOneHourView = (TextView) finder.castView(view, R.id.one_hour, "field 'mOneHourView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSnoozeClicked(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.two_hours, "field 'mTwoHoursView' and method 'onSnoozeClicked'");
    target.mTwoHoursView = (TextView) finder.castView(view, R.id.two_hours, "field 'mTwoHoursView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSnoozeClicked(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.four_hours, "field 'mFourHoursView' and method 'onSnoozeClicked'");
    target.mFourHoursView = (TextView) finder.castView(view, R.id.four_hours, "field 'mFourHoursView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSnoozeClicked(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.eight_hours, "field 'mEightHoursView' and method 'onSnoozeClicked'");
    target.mEightHoursView = (TextView) finder.castView(view, R.id.eight_hours, "field 'mEightHoursView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSnoozeClicked(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.twenty_four_hours, "field 'mTwentyFourHoursView' and method 'onSnoozeClicked'");
    target.mTwentyFourHoursView = (TextView) finder.castView(view, R.id.twenty_four_hours, "field 'mTwentyFourHoursView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSnoozeClicked(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clearing the references lets the views be collected after the dialog's view is destroyed.
    // The fields must not be used again until bind runs.
    target.mRemainView = null;
    target.mOffView = null;
    target.mTwentyMinsView = null;
    target.mOneHourView = null;
    target.mTwoHoursView = null;
    target.mFourHoursView = null;
    target.mEightHoursView = null;
    target.mTwentyFourHoursView = null;
  }
}
