/*
 * Gives typed access to the dialog_enter_otp layout: an EditText for the code, a trust_device
 * CheckBox and the trust_layout LinearLayout, all under a LinearLayout root. bind resolves them in
 * that order, and inflate only builds the tree and delegates to it, so both entry points fail the
 * same way on a missing view.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class DialogEnterOtpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText otp;

  @NonNull
  public final CheckBox trustDevice;

  @NonNull
  public final LinearLayout trustLayout;

  private DialogEnterOtpBinding(@NonNull LinearLayout rootView, @NonNull EditText otp,
      @NonNull CheckBox trustDevice, @NonNull LinearLayout trustLayout) {
    this.rootView = rootView;
    this.otp = otp;
    this.trustDevice = trustDevice;
    this.trustLayout = trustLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEnterOtpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEnterOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root even when the root is not attached to it.
    View root = inflater.inflate(R.layout.dialog_enter_otp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEnterOtpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Example: a layout without trust_device passes the otp lookup, sets id to R.id.trust_device,
    // breaks on null and never checks trust_layout, so the thrown message names trust_device.
    missingId: {
      id = R.id.otp;
      EditText otp = ViewBindings.findChildViewById(rootView, id);
      if (otp == null) {
        break missingId;
      }

      id = R.id.trust_device;
      CheckBox trustDevice = ViewBindings.findChildViewById(rootView, id);
      if (trustDevice == null) {
        break missingId;
      }

      id = R.id.trust_layout;
      LinearLayout trustLayout = ViewBindings.findChildViewById(rootView, id);
      if (trustLayout == null) {
        break missingId;
      }

      return new DialogEnterOtpBinding((LinearLayout) rootView, otp, trustDevice, trustLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is thrown instead of returning null, so callers get either a complete binding
    // or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
