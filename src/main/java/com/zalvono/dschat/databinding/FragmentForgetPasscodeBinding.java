/*
 * Binds the fragment_forget_passcode layout. Two text fields, and the TextInputLayout wrapping
 * each, are looked up beneath a LinearLayout root and stored in final fields. Callers create an
 * instance through inflate or bind and then read passcode and confirm along with their layouts;
 * the class holds no other state.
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

public final class FragmentForgetPasscodeBinding implements ViewBinding {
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

  private FragmentForgetPasscodeBinding(@NonNull LinearLayout rootView, @NonNull EditText confirm,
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
  public static FragmentForgetPasscodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgetPasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the returned view is the layout root, then attaches it
    // by hand when asked; parent must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_forget_passcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgetPasscodeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order confirm, confirm_Layout, passcode, passcode_Layout; the first null
    // breaks out with id still set to that view's ID.
    missingId: {
      id = R.id.confirm;
      EditText confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      // The mixed-case name confirm_Layout has to match the layout's declaration exactly, or this
      // lookup returns null and bind throws.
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

      return new FragmentForgetPasscodeBinding((LinearLayout) rootView, confirm, confirmLayout,
          passcode, passcodeLayout);
    }
    // For example, if only passcode_Layout is missing, the first three lookups pass and the
    // message carries passcode_Layout's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
