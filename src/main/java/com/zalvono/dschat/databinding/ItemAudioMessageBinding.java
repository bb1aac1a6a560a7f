/*
 * Holds typed references to the item_audio_message layout: a LinearLayout root, seven descendant
 * views found by id, and the root itself stored again as root. inflate builds the layout,
 * optionally attaches it, and hands it to bind. bind checks each id in turn, throws on the first
 * missing one, and otherwise builds the instance through the private constructor. Every field is
 * therefore non-null once an instance exists.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.MediaTimeView;

public final class ItemAudioMessageBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot. It is the same object as the public root field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bookmark;

  @NonNull
  public final ImageView imgPause;

  @NonNull
  public final ImageView imgPlay;

  @NonNull
  public final TextView message;

  /**
   * Not a separate child: bind sets this to the root view itself.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final View starter;

  @NonNull
  public final MediaTimeView txtTime;

  /**
   * Only bind calls this, once every lookup has succeeded.
   */
  private ItemAudioMessageBinding(@NonNull LinearLayout rootView, @NonNull ImageView bookmark,
      @NonNull ImageView imgPause, @NonNull ImageView imgPlay, @NonNull TextView message,
      @NonNull LinearLayout root, @NonNull SeekBar seekBar, @NonNull View starter,
      @NonNull MediaTimeView txtTime) {
    this.rootView = rootView;
    this.bookmark = bookmark;
    this.imgPause = imgPause;
    this.imgPlay = imgPlay;
    this.message = message;
    this.root = root;
    this.seekBar = seekBar;
    this.starter = starter;
    this.txtTime = txtTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is detached and has no container layout params.
   */
  @NonNull
  public static ItemAudioMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAudioMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at inflation. The view is attached below when
    // requested, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.item_audio_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAudioMessageBinding bind(@NonNull View rootView) {
    // Holds whichever id is being searched, so that a failure can name it.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when several are missing. A view
      // with the id but an incompatible class throws ClassCastException.
      id = R.id.bookmark;
      ImageView bookmark = ViewBindings.findChildViewById(rootView, id);
      if (bookmark == null) {
        break missingId;
      }

      id = R.id.imgPause;
      ImageView imgPause = ViewBindings.findChildViewById(rootView, id);
      if (imgPause == null) {
        break missingId;
      }

      id = R.id.imgPlay;
      ImageView imgPlay = ViewBindings.findChildViewById(rootView, id);
      if (imgPlay == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // Taken from the root directly, with no lookup and no null check. It throws
      // ClassCastException before the remaining lookups if the root is not a LinearLayout.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.starter;
      View starter = ViewBindings.findChildViewById(rootView, id);
      if (starter == null) {
        break missingId;
      }

      id = R.id.txtTime;
      MediaTimeView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      // The root goes in twice, as rootView and as root, so getRoot() and the root field refer to
      // one view.
      return new ItemAudioMessageBinding((LinearLayout) rootView, bookmark, imgPause, imgPlay,
          message, root, seekBar, starter, txtTime);
    }
    // Looks up the resource name of the failed id for the message, then throws
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
