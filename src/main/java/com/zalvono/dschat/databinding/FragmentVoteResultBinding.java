/*
 * Gives typed access to twelve child views of the fragment_vote_result layout: title, attachment
 * and property labels with their LinearLayout containers, a plain View for the property line, a
 * list, a NestedScrollView and a toolbar. bind builds the instance only when all twelve resolve;
 * otherwise it throws with the first id found absent. inflate creates the root and delegates to
 * bind.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class FragmentVoteResultBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as LinearLayout rather than
   * as View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView attachment;

  @NonNull
  public final LinearLayout attachmentLayout;

  @NonNull
  public final TextView expireTime;

  @NonNull
  public final TextView propertyAnonymous;

  @NonNull
  public final LinearLayout propertyLayout;

  /**
   * Only required to exist; as a plain View it accepts whatever widget carries R.id.property_line.
   */
  @NonNull
  public final View propertyLine;

  @NonNull
  public final TextView propertyMultiple;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final Toolbar toolbar;

  private FragmentVoteResultBinding(@NonNull LinearLayout rootView, @NonNull TextView attachment,
      @NonNull LinearLayout attachmentLayout, @NonNull TextView expireTime,
      @NonNull TextView propertyAnonymous, @NonNull LinearLayout propertyLayout,
      @NonNull View propertyLine, @NonNull TextView propertyMultiple,
      @NonNull RecyclerView recyclerView, @NonNull NestedScrollView scrollView,
      @NonNull TextView title, @NonNull LinearLayout titleLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.attachment = attachment;
    this.attachmentLayout = attachmentLayout;
    this.expireTime = expireTime;
    this.propertyAnonymous = propertyAnonymous;
    this.propertyLayout = propertyLayout;
    this.propertyLine = propertyLine;
    this.propertyMultiple = propertyMultiple;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.title = title;
    this.titleLayout = titleLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoteResultBinding inflate(@NonNull LayoutInflater inflater) {
    // The caller must add the detached root this returns to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVoteResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent lets the inflater build the root's layout params from its layout_
    // attributes, while attachment is left to the addView step. That step needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_vote_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoteResultBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // attachment is checked first here because this layout has no add_option. After that the
      // order matches the fragment_vote binding down to toolbar.
      id = R.id.attachment;
      TextView attachment = ViewBindings.findChildViewById(rootView, id);
      if (attachment == null) {
        break missingId;
      }

      id = R.id.attachment_layout;
      LinearLayout attachmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (attachmentLayout == null) {
        break missingId;
      }

      id = R.id.expire_time;
      TextView expireTime = ViewBindings.findChildViewById(rootView, id);
      if (expireTime == null) {
        break missingId;
      }

      id = R.id.property_anonymous;
      TextView propertyAnonymous = ViewBindings.findChildViewById(rootView, id);
      if (propertyAnonymous == null) {
        break missingId;
      }

      id = R.id.property_layout;
      LinearLayout propertyLayout = ViewBindings.findChildViewById(rootView, id);
      if (propertyLayout == null) {
        break missingId;
      }

      id = R.id.property_line;
      View propertyLine = ViewBindings.findChildViewById(rootView, id);
      if (propertyLine == null) {
        break missingId;
      }

      id = R.id.property_multiple;
      TextView propertyMultiple = ViewBindings.findChildViewById(rootView, id);
      if (propertyMultiple == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All twelve views exist at this point, but the cast still fails with a ClassCastException
      // if the root is not a LinearLayout.
      return new FragmentVoteResultBinding((LinearLayout) rootView, attachment, attachmentLayout,
          expireTime, propertyAnonymous, propertyLayout, propertyLine, propertyMultiple,
          recyclerView, scrollView, title, titleLayout, toolbar);
    }
    // For example, a layout that lacks scroll_view but has every earlier view yields a message
    // ending in ":id/scroll_view", and title, title_layout and toolbar are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
