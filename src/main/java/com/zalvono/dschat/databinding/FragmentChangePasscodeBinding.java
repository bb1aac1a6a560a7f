/*
 * Gives typed access to the views of the fragment_change_passcode layout: a LinearLayout root
 * holding the passcode and confirm EditText fields, each with its own TextInputLayout. Both
 * inflate methods end in bind, and bind can also take a view inflated elsewhere. bind resolves all
 * four ids before it builds the object, so an instance never holds a missing view. If any view is
 * missing, bind throws instead of returning.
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

public final class FragmentChangePasscodeBinding implements ViewBinding {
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

  private FragmentChangePasscodeBinding(@NonNull LinearLayout rootView, @NonNull EditText confirm,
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
  public static FragmentChangePasscodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangePasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to give the root its layout params, and attaching happens by hand
    // below. A true flag with a null parent therefore fails at addView.
    View root = inflater.inflate(R.layout.fragment_change_passcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangePasscodeBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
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

      // Reached only when every lookup succeeded. The cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new FragmentChangePasscodeBinding((LinearLayout) rootView, confirm, confirmLayout,
          passcode, passcodeLayout);
    }
    // Reached only by break, with id holding the first failed lookup in the order above. For
    // example, if confirm and passcode are both absent, the message names confirm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
