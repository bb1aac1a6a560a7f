/*
 * Binds the item_card_file2 layout, a RelativeLayout root holding an image and a name, into final
 * view references. inflate produces the root and passes it to bind, which either returns a
 * complete instance or throws, naming the missing id.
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

public final class ItemCardFile2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView: bind takes it from the root itself, so no id lookup or null check
   * stands behind it.
   */
  @NonNull
  public final RelativeLayout fileLayout;

  @NonNull
  public final ChatImageFilterView image;

  @NonNull
  public final TextView name;

  private ItemCardFile2Binding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout fileLayout,
      @NonNull ChatImageFilterView image, @NonNull TextView name) {
    this.rootView = rootView;
    this.fileLayout = fileLayout;
    this.image = image;
    this.name = name;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardFile2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardFile2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches manually only when asked, so bind always receives the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.item_card_file2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardFile2Binding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported after the block.
    int id;
    missingId: {
      // The cast throws ClassCastException if the root is not a RelativeLayout. id is still
      // unassigned here, which is allowed because no break can happen before the first lookup
      // assigns it.
      RelativeLayout fileLayout = (RelativeLayout) rootView;

      id = R.id.image;
      ChatImageFilterView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new ItemCardFile2Binding((RelativeLayout) rootView, fileLayout, image, name);
    }
    // Reached only by break; id then holds whichever of image or name was missing first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
