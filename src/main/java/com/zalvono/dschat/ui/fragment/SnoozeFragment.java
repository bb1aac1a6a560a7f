/*
 * Lets the user pick a snooze length, shows a live countdown of the snooze still in effect, and
 * stores the result. onCreateDialog binds the views, attaches the presenter and starts the
 * countdown from the stored end time. Tapping an option sends its length in milliseconds to the
 * presenter and shows a cancelable progress dialog. On success the presenter calls setSuccess,
 * which stores the new time, schedules SnoozeWorker with the given delay and closes the dialog; on
 * failure showError hides the progress. The countdown re-posts itself every second on a Handler
 * that is emptied in onDestroyView.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.worker.SnoozeWorker;
import com.zalvono.dschat.ui.mvpview.SnoozeMvpView;
import com.zalvono.dschat.ui.presenter.SnoozePresenter;
import com.zalvono.dschat.util.ErrorUtil;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class SnoozeFragment extends BaseDialogFragment implements SnoozeMvpView {

  private static final String TAG = "SnoozeFragment";

  @Inject SnoozePresenter mPresenter;
  @Inject PreferencesHelper mPreferencesHelper;

  TextView mRemainView;
  TextView mOffView;
  TextView mTwentyMinsView;
  TextView mOneHourView;
  TextView mTwoHoursView;
  TextView mFourHoursView;
  TextView mEightHoursView;
  TextView mTwentyFourHoursView;

  private ProgressDialog mProgressDialog;

  private Handler mHandler;

  private Callbacks mCallbacks;

  public SnoozeFragment() {
  }

  public static SnoozeFragment newInstance() {

    return new SnoozeFragment();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // A missing callback is allowed here. A parent fragment that implements Callbacks overrides
    // the activity because it is checked second.
    if (context instanceof Callbacks) {
      mCallbacks = (Callbacks) context;
    }

    Fragment parentFragment = getParentFragment();
    if (parentFragment instanceof Callbacks) {
      mCallbacks = (Callbacks) parentFragment;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Created in onCreate on the main thread, so the countdown runnables run there too and can
    // touch the views.
    mHandler = new Handler();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View rootView = View.inflate(getContext(), R.layout.fragment_snooze, null);
    // Binding must come before the setText calls below, which would otherwise use null fields.
    ButterKnife.bind(this, rootView);

    mPresenter.attachView(this);

    mTwentyMinsView.setText(getString(R.string.minutes, 20));
    mOneHourView.setText(getString(R.string.hour, 1));
    mTwoHoursView.setText(getString(R.string.hours, 2));
    mFourHoursView.setText(getString(R.string.hours, 4));
    mEightHoursView.setText(getString(R.string.hours, 8));
    mTwentyFourHoursView.setText(getString(R.string.hours, 24));

    // The stored end time minus now gives the milliseconds left. An end time in the past yields a
    // non-positive value, which hides the countdown.
    invalidate(mPreferencesHelper.getSnooze() - System.currentTimeMillis());

    AlertDialog dialog = new AlertDialog.Builder(requireActivity())
        .setView(rootView)
        .create();

    return dialog;
  }

  @Override
  public void onStart() {
    super.onStart();

    // Built in onStart so it exists before any option can be tapped. Cancelling it asks the
    // presenter to cancel the "setSnooze" request.
    mProgressDialog = new ProgressDialog(getContext());
    mProgressDialog.setCancelable(true);
    mProgressDialog.setCanceledOnTouchOutside(false);
    mProgressDialog.setIndeterminate(true);
    mProgressDialog.setMessage(getString(R.string.processing));
    mProgressDialog.setOnCancelListener(
        dialog -> mPresenter.cancel("setSnooze"));
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    mPresenter.detachView();
    if (mProgressDialog != null) {
      mProgressDialog.dismiss();
    }
    ButterKnife.unbind(this);

    // Removes pending countdown ticks, which would otherwise update views that have already been
    // unbound.
    mHandler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (mCallbacks != null) {
      mCallbacks.onDismiss();
    }
  }

  public void onSnoozeClicked(View view) {
    // No case matches the off option, so time stays 0 and a 0 ms snooze is requested.
    long time = 0;
    switch (view.getId()) {
      case R.id.twenty_mins:
        time = TimeUnit.MILLISECONDS.convert(20, TimeUnit.MINUTES);
        break;
      case R.id.one_hour:
        time = TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS);
        break;
      case R.id.two_hours:
        time = TimeUnit.MILLISECONDS.convert(2, TimeUnit.HOURS);
        break;
      case R.id.four_hours:
        time = TimeUnit.MILLISECONDS.convert(4, TimeUnit.HOURS);
        break;
      case R.id.eight_hours:
        time = TimeUnit.MILLISECONDS.convert(8, TimeUnit.HOURS);
        break;
      case R.id.twenty_four_hours:
        time = TimeUnit.MILLISECONDS.convert(24, TimeUnit.HOURS);
        break;
    }

    mPresenter.setSnooze(time);
    mProgressDialog.show();
  }

  @Override
  public void setSuccess(long time, long delay) {
    mPreferencesHelper.setSnooze(time);

    Context context = getContext();
    if (context != null) {
      SnoozeWorker.schedule(context, delay);
    }

    // hide keeps the progress dialog for reuse; it is only dismissed in onDestroyView.
    mProgressDialog.hide();
    dismiss();
  }

  @Override
  public void invalidateSnooze() {
    // Stops the running countdown first so that two chains of ticks never run at once.
    mHandler.removeCallbacksAndMessages(null);
    invalidate(mPreferencesHelper.getSnooze() - System.currentTimeMillis());
  }

  @Override
  public void showEmpty() {
  }

  @Override
  public void showError(Throwable e) {
    mProgressDialog.hide();
    ErrorUtil.showError(getContext(), e);
  }

  private void invalidate(long time) {
    // Example: 3,723,500 ms gives 1 hour, leaving 123,500; that gives 2 minutes, leaving 3,500;
    // that gives 3 seconds, shown as 01:02:03.
    if (time > 1000) {
      long hours = TimeUnit.MILLISECONDS.toHours(time);
      long rest = time - TimeUnit.MILLISECONDS.convert(hours, TimeUnit.HOURS);
      long minutes = TimeUnit.MILLISECONDS.toMinutes(rest);
      rest -= TimeUnit.MILLISECONDS.convert(minutes, TimeUnit.MINUTES);
      long seconds = TimeUnit.MILLISECONDS.toSeconds(rest);
      String s = getString(R.string.snooze_left) +
          " " +
          String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
      mRemainView.setText(s);
      mRemainView.setVisibility(View.VISIBLE);
      mOffView.setVisibility(View.VISIBLE);
    } else {
      mRemainView.setVisibility(View.GONE);
      mOffView.setVisibility(View.GONE);
    }

    // At exactly 1000 ms the views are already hidden, but one more tick is posted, which calls
    // invalidate(0) and stops. Each tick subtracts 1000 ms instead of re-reading the clock.
    if (time >= 1000) {
      mHandler.postDelayed(() -> invalidate(time - 1000), 1000);
    }
  }

  /**
   * Optional hook run when the dialog is dismissed for any reason; it is skipped when no host
   * implements it.
   */
  public interface Callbacks {
    void onDismiss();
  }
}
