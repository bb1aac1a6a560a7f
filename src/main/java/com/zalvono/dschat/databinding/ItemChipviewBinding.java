/*
 * Binds the item_chipview layout, a FrameLayout root around one ChipsView named chips. inflate
 * creates the view and hands it to bind, which finds chips by id and throws if it is absent.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.ChipsView;

public final class ItemChipviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the app's own chip container, and bind requires it both to exist and to be a
   * ChipsView.
   */
  @NonNull
  public final ChipsView chips;

  private ItemChipviewBinding(@NonNull FrameLayout rootView, @NonNull ChipsView chips) {
    this.rootView = rootView;
    this.chips = chips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload for a detached view: there is no parent and nothing is attached.
   */
  @NonNull
  public static ItemChipviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChipviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chipview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChipviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chips;
      ChipsView chips = ViewBindings.findChildViewById(rootView, id);
      if (chips == null) {
        break missingId;
      }

      return new ItemChipviewBinding((FrameLayout) rootView, chips);
    }
    // Reached only when the lookup returned null, so the message carries the resource name of
    // R.id.chips.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
