/*
 * Gives typed access to the views of the item_voice_player layout. inflate builds the view tree
 * and passes its root to bind. bind looks up the one VoicePlayerView child and stores it with the
 * ConstraintLayout root in final fields.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.VoicePlayerView;

public final class ItemVoicePlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VoicePlayerView voicePlayerView;

  private ItemVoicePlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull VoicePlayerView voicePlayerView) {
    this.rootView = rootView;
    this.voicePlayerView = voicePlayerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVoicePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVoicePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so the parent only supplies layout parameters and
    // attaching is done separately by addView. Passing attachToParent true needs a non-null
    // parent, since addView is called on it.
    View root = inflater.inflate(R.layout.item_voice_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVoicePlayerBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labeled block early keeps id set to the lookup that failed, so the exception
    // below can name that view.
    missingId: {
      id = R.id.voicePlayerView;
      VoicePlayerView voicePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (voicePlayerView == null) {
        break missingId;
      }

      // The root is cast directly, so a layout whose top element is not a ConstraintLayout fails
      // here with a ClassCastException, not the missing-view error.
      return new ItemVoicePlayerBinding((ConstraintLayout) rootView, voicePlayerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
