/*
 * Binds the fragment_forward_conversations layout in the same shape as the channels screen: an
 * AutoCompleteTextView filter and a RecyclerView beneath a LinearLayout root. bind returns both in
 * one object with final fields, or throws naming the first view it fails to find.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

/**
 * Holds a fixed set of references and never searches the tree again, so views replaced after
 * binding are not reflected here.
 */
public final class FragmentForwardConversationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteTextView filter;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentForwardConversationsBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView filter, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.filter = filter;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForwardConversationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForwardConversationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so the result is always the layout root; when
    // it is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_forward_conversations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForwardConversationsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.filter;
      AutoCompleteTextView filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentForwardConversationsBinding((LinearLayout) rootView, filter, recyclerView);
    }
    // id still holds whichever lookup failed, filter or recycler_view, and getResourceName turns
    // it into the full name placed in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
