/*
 * Gives typed access to the dialog_no_passphrase layout: a desc TextView, a notify CheckBox, the
 * notifyLayout LinearLayout and a notifyMessage TextView, under a LinearLayout root. bind looks up
 * those four children in order and throws on the first one missing. The fifth public field,
 * uploadLayout, is not looked up: it is the root itself, so it holds the same object as rootView
 * and getRoot.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class DialogNoPassphraseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView desc;

  @NonNull
  public final CheckBox notify;

  @NonNull
  public final LinearLayout notifyLayout;

  @NonNull
  public final TextView notifyMessage;

  /**
   * Same object as rootView; set from a cast, not a lookup.
   */
  @NonNull
  public final LinearLayout uploadLayout;

  private DialogNoPassphraseBinding(@NonNull LinearLayout rootView, @NonNull TextView desc,
      @NonNull CheckBox notify, @NonNull LinearLayout notifyLayout,
      @NonNull TextView notifyMessage, @NonNull LinearLayout uploadLayout) {
    this.rootView = rootView;
    this.desc = desc;
    this.notify = notify;
    this.notifyLayout = notifyLayout;
    this.notifyMessage = notifyMessage;
    this.uploadLayout = uploadLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoPassphraseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoPassphraseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attachToRoot is false lets its layout params shape the root without
    // adding it; addView below does the attaching.
    View root = inflater.inflate(R.layout.dialog_no_passphrase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoPassphraseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run desc, notify, notify_layout, notify_message; with two missing, only the earlier
    // one is reported.
    missingId: {
      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.notify;
      CheckBox notify = ViewBindings.findChildViewById(rootView, id);
      if (notify == null) {
        break missingId;
      }

      id = R.id.notify_layout;
      LinearLayout notifyLayout = ViewBindings.findChildViewById(rootView, id);
      if (notifyLayout == null) {
        break missingId;
      }

      id = R.id.notify_message;
      TextView notifyMessage = ViewBindings.findChildViewById(rootView, id);
      if (notifyMessage == null) {
        break missingId;
      }

      // No lookup and no null check, so this field can never trigger the missing-view exception.
      LinearLayout uploadLayout = (LinearLayout) rootView;

      return new DialogNoPassphraseBinding((LinearLayout) rootView, desc, notify, notifyLayout,
          notifyMessage, uploadLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
