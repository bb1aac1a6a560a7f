/*
 * Binds the item_card_file layout, a RelativeLayout root with five looked-up child views, into an
 * object of final view references. The inflate overloads create the root, optionally attach it to
 * a parent, and pass it to bind. bind checks each id in order and either calls the private
 * constructor or throws for the first missing one. fileLayout is not looked up; it is the root
 * view itself.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.ChatImageFilterView;

public final class ItemCardFileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView createTime;

  /**
   * Refers to the same RelativeLayout as rootView, since bind assigns it from the root rather than
   * from a child lookup.
   */
  @NonNull
  public final RelativeLayout fileLayout;

  @NonNull
  public final ChatImageFilterView image;

  @NonNull
  public final ImageView more;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView size;

  private ItemCardFileBinding(@NonNull RelativeLayout rootView, @NonNull TextView createTime,
      @NonNull RelativeLayout fileLayout, @NonNull ChatImageFilterView image, @NonNull ImageView more,
      @NonNull TextView name, @NonNull TextView size) {
    this.rootView = rootView;
    this.createTime = createTime;
    this.fileLayout = fileLayout;
    this.image = image;
    this.more = more;
    this.name = name;
    this.size = size;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; a true attachToParent triggers a manual addView and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_card_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardFileBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported after the block.
    int id;
    missingId: {
      // Checked before the root is cast, so a missing create_time is reported even when the root
      // has the wrong type.
      id = R.id.create_time;
      TextView createTime = ViewBindings.findChildViewById(rootView, id);
      if (createTime == null) {
        break missingId;
      }

      // Costs no search. If the root is not a RelativeLayout, ClassCastException is thrown before
      // image, more, name and size are checked.
      RelativeLayout fileLayout = (RelativeLayout) rootView;

      id = R.id.image;
      ChatImageFilterView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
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

      // rootView is cast again for the root field, so both rootView and fileLayout end up
      // referencing the same RelativeLayout.
      return new ItemCardFileBinding((RelativeLayout) rootView, createTime, fileLayout, image, more,
          name, size);
    }
    // id still holds the last value assigned before the break. For example, it is R.id.more if
    // create_time and image were found but more was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
