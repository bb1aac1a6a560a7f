/*
 * Binds the item_hashtag layout, a LinearLayout root holding one hashtag TextView. inflate builds
 * the tree and passes it to bind, which finds that child or throws a NullPointerException naming
 * its id.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class ItemHashtagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hashtag;

  private ItemHashtagBinding(@NonNull LinearLayout rootView, @NonNull TextView hashtag) {
    this.rootView = rootView;
    this.hashtag = hashtag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHashtagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHashtagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to the block below so the parent only provides layout params. A null
    // parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.item_hashtag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHashtagBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.hashtag;
      TextView hashtag = ViewBindings.findChildViewById(rootView, id);
      if (hashtag == null) {
        break missingId;
      }

      // Reached only after the hashtag lookup succeeds; the root is cast to LinearLayout.
      return new ItemHashtagBinding((LinearLayout) rootView, hashtag);
    }
    // With a single lookup, id here is always R.id.hashtag.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
