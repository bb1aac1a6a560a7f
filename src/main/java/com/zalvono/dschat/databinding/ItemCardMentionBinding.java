/*
 * Binds the item_card_mention layout, a CardView containing an image, text views, a UrlsView and a
 * nested name layout, into final references. The inflate overloads produce the root and pass it to
 * bind. bind searches for each required id under the root in a fixed order and either builds the
 * instance through the private constructor or throws for the first id not found. Unlike the two
 * file-card bindings, fileLayout here is a child found by id, not the root.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.ChatImageFilterView;
import com.zalvono.dschat.widget.UrlsView;

public final class ItemCardMentionBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RelativeLayout fileLayout;

  @NonNull
  public final ChatImageFilterView image;

  @NonNull
  public final TextView message;

  /**
   * Stored as plain View, so only the View API, such as setting a click listener, applies without
   * a cast.
   */
  @NonNull
  public final View moreClick;

  /**
   * A nested binding built from the view at R.id.name_layout, not that view itself.
   */
  @NonNull
  public final NameLayoutBinding nameLayout;

  @NonNull
  public final RelativeLayout postLayout;

  @NonNull
  public final TextView size;

  @NonNull
  public final TextView title;

  @NonNull
  public final UrlsView urls;

  /**
   * Private; bind calls it only once all nine lookups have returned non-null views.
   */
  private ItemCardMentionBinding(@NonNull CardView rootView, @NonNull RelativeLayout fileLayout,
      @NonNull ChatImageFilterView image, @NonNull TextView message, @NonNull View moreClick,
      @NonNull NameLayoutBinding nameLayout, @NonNull RelativeLayout postLayout,
      @NonNull TextView size, @NonNull TextView title, @NonNull UrlsView urls) {
    this.rootView = rootView;
    this.fileLayout = fileLayout;
    this.image = image;
    this.message = message;
    this.moreClick = moreClick;
    this.nameLayout = nameLayout;
    this.postLayout = postLayout;
    this.size = size;
    this.title = title;
    this.urls = urls;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardMentionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardMentionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false and added afterward when attachToParent is true, so
    // bind is given the card itself. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.item_card_mention, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardMentionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.file_layout;
      // file_layout is a child found under the root here, so a layout without that id fails at
      // this first lookup.
      RelativeLayout fileLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileLayout == null) {
        break missingId;
      }

      id = R.id.image;
      ChatImageFilterView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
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
      // Built before post_layout and the later ids are checked, so this nested binding can be
      // created and then dropped when a later lookup fails and the method throws.
      NameLayoutBinding binding_nameLayout = NameLayoutBinding.bind(nameLayout);

      id = R.id.post_layout;
      RelativeLayout postLayout = ViewBindings.findChildViewById(rootView, id);
      if (postLayout == null) {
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

      id = R.id.urls;
      UrlsView urls = ViewBindings.findChildViewById(rootView, id);
      if (urls == null) {
        break missingId;
      }

      // The CardView cast is deferred to here. A root of another type causes ClassCastException
      // only after all nine lookups have succeeded.
      return new ItemCardMentionBinding((CardView) rootView, fileLayout, image, message, moreClick,
          binding_nameLayout, postLayout, size, title, urls);
    }
    // Reached only by break, with id holding the first missing id in the order above; the resource
    // name makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
