/*
 * Binds login_input_field, a LinearLayout with account, address and password EditTexts, a guest
 * CheckBox and an HTTPS CheckBox, each inside its own LinearLayout container. inflate builds the
 * tree and delegates to bind. bind resolves seven children in a fixed order and throws a
 * NullPointerException naming the first absent one. No field aliases the root here; it is
 * available only through getRoot(). Every field is final, so one instance always refers to the
 * same views.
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

public final class LoginInputFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText account;

  @NonNull
  public final EditText address;

  @NonNull
  public final CheckBox cbGuest;

  @NonNull
  public final LinearLayout layoutGuest;

  @NonNull
  public final LinearLayout layoutHttps;

  @NonNull
  public final CheckBox loginFieldHttpsCheckbox;

  @NonNull
  public final EditText password;

  private LoginInputFieldBinding(@NonNull LinearLayout rootView, @NonNull EditText account,
      @NonNull EditText address, @NonNull CheckBox cbGuest, @NonNull LinearLayout layoutGuest,
      @NonNull LinearLayout layoutHttps, @NonNull CheckBox loginFieldHttpsCheckbox,
      @NonNull EditText password) {
    this.rootView = rootView;
    this.account = account;
    this.address = address;
    this.cbGuest = cbGuest;
    this.layoutGuest = layoutGuest;
    this.layoutHttps = layoutHttps;
    this.loginFieldHttpsCheckbox = loginFieldHttpsCheckbox;
    this.password = password;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginInputFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the root gets no layout parameters until it is added
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginInputFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself. The explicit addView below does it, and throws if
    // attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.login_input_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginInputFieldBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips construction and leaves id on the failed lookup for
    // the message below.
    missingId: {
      id = R.id.account;
      EditText account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      // The order of lookups decides what is reported. If address and password are both missing,
      // the message names address, because it is checked first.
      id = R.id.address;
      EditText address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.cb_guest;
      CheckBox cbGuest = ViewBindings.findChildViewById(rootView, id);
      if (cbGuest == null) {
        break missingId;
      }

      id = R.id.layout_guest;
      LinearLayout layoutGuest = ViewBindings.findChildViewById(rootView, id);
      if (layoutGuest == null) {
        break missingId;
      }

      id = R.id.layout_https;
      LinearLayout layoutHttps = ViewBindings.findChildViewById(rootView, id);
      if (layoutHttps == null) {
        break missingId;
      }

      id = R.id.login_field_https_checkbox;
      // findChildViewById takes its type from the variable, so a non-CheckBox view under this id
      // throws a ClassCastException here rather than the missing-view error.
      CheckBox loginFieldHttpsCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (loginFieldHttpsCheckbox == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The root cast still requires a LinearLayout
      // top element.
      return new LoginInputFieldBinding((LinearLayout) rootView, account, address, cbGuest,
          layoutGuest, layoutHttps, loginFieldHttpsCheckbox, password);
    }
    // getResourceName turns the recorded id into its package:type/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
