/*
 * Gives typed access to the children of the item_card_url layout, whose root is a CardView. Both
 * inflate overloads inflate that layout and pass the root to bind. bind resolves seven ids, wraps
 * the name_layout container in a nested binding, and fills the final fields through the private
 * constructor. The first absent id ends bind with a NullPointerException naming it.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class ItemCardUrlBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView image;

  @NonNull
  public final View moreClick;

  @NonNull
  public final NameLayoutBinding nameLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView url;

  /**
   * Refers to the same object as rootView; bind takes it from the root instead of looking it up.
   */
  @NonNull
  public final CardView urlLayout;

  @NonNull
  public final RelativeLayout urlRoot;

  /**
   * Private, so every instance passes through bind's null checks.
   */
  private ItemCardUrlBinding(@NonNull CardView rootView, @NonNull TextView description,
      @NonNull ImageView image, @NonNull View moreClick, @NonNull NameLayoutBinding nameLayout,
      @NonNull TextView title, @NonNull TextView url, @NonNull CardView urlLayout,
      @NonNull RelativeLayout urlRoot) {
    this.rootView = rootView;
    this.description = description;
    this.image = image;
    this.moreClick = moreClick;
    this.nameLayout = nameLayout;
    this.title = title;
    this.url = url;
    this.urlLayout = urlLayout;
    this.urlRoot = urlRoot;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * No parent: the root stays detached and gets no container layout params.
   */
  @NonNull
  public static ItemCardUrlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent calls addView on parent, so parent must then be non-null; the inflater
   * itself never attaches the root.
   */
  @NonNull
  public static ItemCardUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_card_url, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search below rootView, and the root must be a CardView, since it is cast twice.
   */
  @NonNull
  public static ItemCardUrlBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.more_click;
      View moreClick = ViewBindings.findChildViewById(rootView, id);
      if (moreClick == null) {
        break missingId;
      }

      id = R.id.name_layout;
      View nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }
      NameLayoutBinding binding_nameLayout = NameLayoutBinding.bind(nameLayout);

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.url;
      TextView url = ViewBindings.findChildViewById(rootView, id);
      if (url == null) {
        break missingId;
      }

      // No lookup and no null check: the root itself is this view, and findChildViewById matches
      // only the root's descendants, never the root.
      CardView urlLayout = (CardView) rootView;

      id = R.id.url_root;
      RelativeLayout urlRoot = ViewBindings.findChildViewById(rootView, id);
      if (urlRoot == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeeded.
      return new ItemCardUrlBinding((CardView) rootView, description, image, moreClick,
          binding_nameLayout, title, url, urlLayout, urlRoot);
    }
    // Turns the id left by the break into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
