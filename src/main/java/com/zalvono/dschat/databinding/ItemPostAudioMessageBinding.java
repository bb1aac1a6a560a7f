/*
 * Binds the audio-post item layout to typed references for its views, including the voice player
 * and three included sub-layouts (avatar, name and unsafe-URL), each wrapped in its own binding
 * class. inflate creates the tree from the item_post_audio_message layout and passes the root to
 * bind. bind looks up each id in a fixed order and builds the holder only when every lookup
 * succeeds. The first id that cannot be found ends the search and becomes a NullPointerException
 * carrying that id's resource name. The root must be a RelativeLayout and is exposed both through
 * getRoot and as postLayout.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.ChipsView;
import com.zalvono.dschat.widget.UrlsView;
import com.zalvono.dschat.widget.VoicePlayerView;

public final class ItemPostAudioMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Binding for the included avatar sub-layout, made by ItemAvatarBinding.bind from the view found
   * under avatar_layout.
   */
  @NonNull
  public final ItemAvatarBinding avatarLayout;

  @NonNull
  public final Space bottom;

  @NonNull
  public final ChipsView chips;

  @NonNull
  public final TextView comment;

  @NonNull
  public final LinearLayout commentLayout;

  @NonNull
  public final ImageView exclamation;

  /**
   * Binding for the included name sub-layout, made by NameLayout2Binding.bind from the view found
   * under name_layout2.
   */
  @NonNull
  public final NameLayout2Binding nameLayout2;

  /**
   * Same object as rootView: bind assigns the cast root here instead of searching for a child, so
   * getRoot and postLayout return one view.
   */
  @NonNull
  public final RelativeLayout postLayout;

  @NonNull
  public final Space spacer;

  @NonNull
  public final ItemUnsafeUrlBinding unsafeUrlLayout;

  @NonNull
  public final UrlsView urls;

  @NonNull
  public final VoicePlayerView voicePlayerView;

  private ItemPostAudioMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull ItemAvatarBinding avatarLayout, @NonNull Space bottom, @NonNull ChipsView chips,
      @NonNull TextView comment, @NonNull LinearLayout commentLayout,
      @NonNull ImageView exclamation, @NonNull NameLayout2Binding nameLayout2,
      @NonNull RelativeLayout postLayout, @NonNull Space spacer,
      @NonNull ItemUnsafeUrlBinding unsafeUrlLayout, @NonNull UrlsView urls,
      @NonNull VoicePlayerView voicePlayerView) {
    this.rootView = rootView;
    this.avatarLayout = avatarLayout;
    this.bottom = bottom;
    this.chips = chips;
    this.comment = comment;
    this.commentLayout = commentLayout;
    this.exclamation = exclamation;
    this.nameLayout2 = nameLayout2;
    this.postLayout = postLayout;
    this.spacer = spacer;
    this.unsafeUrlLayout = unsafeUrlLayout;
    this.urls = urls;
    this.voicePlayerView = voicePlayerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPostAudioMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflater has no container from which to build the root's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPostAudioMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView lets both paths reach bind with
    // the inflated root itself. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_post_audio_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPostAudioMessageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id still holding the id that failed. For
    // example, if chips is absent, control jumps to the throw with id equal to R.id.chips and the
    // later lookups never run. Only the first missing view in this order is reported, even when
    // several are gone.
    missingId: {
      id = R.id.avatar_layout;
      View avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }
      // The found container goes to ItemAvatarBinding.bind, so any checks on the views inside it
      // happen in that class, not in this block.
      ItemAvatarBinding binding_avatarLayout = ItemAvatarBinding.bind(avatarLayout);

      id = R.id.bottom;
      Space bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.chips;
      ChipsView chips = ViewBindings.findChildViewById(rootView, id);
      if (chips == null) {
        break missingId;
      }

      id = R.id.comment;
      TextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.comment_layout;
      LinearLayout commentLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentLayout == null) {
        break missingId;
      }

      id = R.id.exclamation;
      ImageView exclamation = ViewBindings.findChildViewById(rootView, id);
      if (exclamation == null) {
        break missingId;
      }

      id = R.id.name_layout2;
      View nameLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout2 == null) {
        break missingId;
      }
      NameLayout2Binding binding_nameLayout2 = NameLayout2Binding.bind(nameLayout2);

      // postLayout needs no lookup because it is the root itself; this cast throws
      // ClassCastException if the layout root is some other type.
      RelativeLayout postLayout = (RelativeLayout) rootView;

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.unsafe_url_layout;
      View unsafeUrlLayout = ViewBindings.findChildViewById(rootView, id);
      if (unsafeUrlLayout == null) {
        break missingId;
      }
      ItemUnsafeUrlBinding binding_unsafeUrlLayout = ItemUnsafeUrlBinding.bind(unsafeUrlLayout);

      id = R.id.urls;
      UrlsView urls = ViewBindings.findChildViewById(rootView, id);
      if (urls == null) {
        break missingId;
      }

      id = R.id.voicePlayerView;
      VoicePlayerView voicePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (voicePlayerView == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. rootView and postLayout receive the
      // same object here.
      return new ItemPostAudioMessageBinding((RelativeLayout) rootView, binding_avatarLayout,
          bottom, chips, comment, commentLayout, exclamation, binding_nameLayout2, postLayout,
          spacer, binding_unsafeUrlLayout, urls, voicePlayerView);
    }
    // Reached only through a break, because the block ends in a return. getResourceName turns the
    // numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
