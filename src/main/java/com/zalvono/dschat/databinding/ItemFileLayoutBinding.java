/*
 * Binds the item_file_layout layout, giving typed access to a file row's image, size text and
 * title text, with fileLayout pointing at the RelativeLayout root. inflate creates and optionally
 * attaches the tree. bind then casts the root and looks up the three children in order, throwing
 * with the first missing view's resource name.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.ChatImageFilterView;

public final class ItemFileLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout fileLayout;

  @NonNull
  public final ChatImageFilterView image;

  @NonNull
  public final TextView size;

  @NonNull
  public final TextView title;

  private ItemFileLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout fileLayout, @NonNull ChatImageFilterView image,
      @NonNull TextView size, @NonNull TextView title) {
    this.rootView = rootView;
    this.fileLayout = fileLayout;
    this.image = image;
    this.size = size;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFileLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false gives the root layout params from the parent. The
    // manual addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.item_file_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      // The cast comes before any id is assigned and cannot break out. A wrong root type therefore
      // surfaces as ClassCastException instead of the missing-view message.
      RelativeLayout fileLayout = (RelativeLayout) rootView;

      // From here id tracks the lookup in progress, so a break reports image, size or title,
      // whichever is missing first.
      id = R.id.image;
      ChatImageFilterView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemFileLayoutBinding((RelativeLayout) rootView, fileLayout, image, size, title);
    }
    // Resolves the failed id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
