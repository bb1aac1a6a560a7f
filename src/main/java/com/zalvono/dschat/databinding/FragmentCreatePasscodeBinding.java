/*
 * Binds the passcode-creation layout, a LinearLayout root holding two text fields, each with its
 * input layout, and exposes all four as final fields. inflate builds the tree and calls bind,
 * which returns a binding only when all four children exist and otherwise throws naming the first
 * one missing.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvono.dschat.R;

public final class FragmentCreatePasscodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText confirm;

  @NonNull
  public final TextInputLayout confirmLayout;

  @NonNull
  public final EditText passcode;

  @NonNull
  public final TextInputLayout passcodeLayout;

  private FragmentCreatePasscodeBinding(@NonNull LinearLayout rootView, @NonNull EditText confirm,
      @NonNull TextInputLayout confirmLayout, @NonNull EditText passcode,
      @NonNull TextInputLayout passcodeLayout) {
    this.rootView = rootView;
    this.confirm = confirm;
    this.confirmLayout = confirmLayout;
    this.passcode = passcode;
    this.passcodeLayout = passcodeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreatePasscodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreatePasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done by addView when requested,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_create_passcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreatePasscodeBinding bind(@NonNull View rootView) {
    int id;
    // The search order is confirm, confirm_Layout, passcode, passcode_Layout. If both text fields
    // were absent, the error would name confirm, because it is searched first and the block is
    // left at once.
    missingId: {
      id = R.id.confirm;
      EditText confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.confirm_Layout;
      TextInputLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = R.id.passcode;
      EditText passcode = ViewBindings.findChildViewById(rootView, id);
      if (passcode == null) {
        break missingId;
      }

      id = R.id.passcode_Layout;
      TextInputLayout passcodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (passcodeLayout == null) {
        break missingId;
      }

      return new FragmentCreatePasscodeBinding((LinearLayout) rootView, confirm, confirmLayout,
          passcode, passcodeLayout);
    }
    // getResourceName maps the saved id back to its name for the message, and the failure surfaces
    // as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
