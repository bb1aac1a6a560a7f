/*
 * Gives typed access to the views of the fragment_upload layout: a description field, name and
 * size labels, a toolbar and a type icon. bind resolves the five required children in a fixed
 * order and constructs the instance only when none is null. The inflate overloads only produce a
 * root and delegate to bind.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.MsgMultiAutoCompleteTextView;

public final class FragmentUploadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The lookup result is cast to MsgMultiAutoCompleteTextView on assignment, so the view under
   * R.id.desc must be that class or a subclass.
   */
  @NonNull
  public final MsgMultiAutoCompleteTextView desc;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView size;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView type;

  private FragmentUploadBinding(@NonNull LinearLayout rootView,
      @NonNull MsgMultiAutoCompleteTextView desc, @NonNull TextView name, @NonNull TextView size,
      @NonNull Toolbar toolbar, @NonNull ImageView type) {
    this.rootView = rootView;
    this.desc = desc;
    this.name = name;
    this.size = size;
    this.toolbar = toolbar;
    this.type = type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflater cannot build layout params for the root, so its layout_
    // attributes go unused; pass the container when it is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUploadBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.desc;
      MsgMultiAutoCompleteTextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.type;
      ImageView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // Only a root that is a LinearLayout passes this cast; any other root type fails with a
      // ClassCastException even after all five children were found.
      return new FragmentUploadBinding((LinearLayout) rootView, desc, name, size, toolbar, type);
    }
    // Turns the numeric id into its full resource name for the message. For example, a missing
    // size label yields a message ending in ":id/size", with desc and name already found and
    // toolbar and type never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
