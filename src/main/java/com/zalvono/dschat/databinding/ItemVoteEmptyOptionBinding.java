/*
 * Binds the item_vote_empty_option layout, a LinearLayout root holding an EditText, its
 * TextInputLayout and a remove ImageView. inflate creates the tree and hands the root to bind.
 * bind resolves the three children in order and throws on the first one it cannot find. The
 * resulting fields are final, so one instance always refers to the same views.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvono.dschat.R;

public final class ItemVoteEmptyOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText name;

  @NonNull
  public final TextInputLayout nameInputLayout;

  @NonNull
  public final ImageView remove;

  @NonNull
  public final LinearLayout voteLayout;

  private ItemVoteEmptyOptionBinding(@NonNull LinearLayout rootView, @NonNull EditText name,
      @NonNull TextInputLayout nameInputLayout, @NonNull ImageView remove,
      @NonNull LinearLayout voteLayout) {
    this.rootView = rootView;
    this.name = name;
    this.nameInputLayout = nameInputLayout;
    this.remove = remove;
    this.voteLayout = voteLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVoteEmptyOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater creates no layout parameters for the root, so its XML size
    // attributes take effect only once a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVoteEmptyOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and then adds the root by hand when asked. attachToParent true with a
    // null parent throws from addView.
    View root = inflater.inflate(R.layout.item_vote_empty_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVoteEmptyOptionBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so a break leaves it naming the first child not found.
    // For example, if name exists but name_input_Layout does not, the message reports
    // name_input_Layout.
    missingId: {
      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_input_Layout;
      TextInputLayout nameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameInputLayout == null) {
        break missingId;
      }

      id = R.id.remove;
      ImageView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      // voteLayout is the root itself rather than a looked-up child, so it can never cause the
      // missing-view exception, and getRoot() and voteLayout return the same object.
      LinearLayout voteLayout = (LinearLayout) rootView;

      return new ItemVoteEmptyOptionBinding((LinearLayout) rootView, name, nameInputLayout, remove,
          voteLayout);
    }
    // getResourceName turns the integer id into its package:type/entry name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
