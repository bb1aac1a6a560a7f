/*
 * Binds the create-vote screen's layout by locating sixteen required child views under a
 * LinearLayout root and keeping them in final fields, with the due-time area kept as a nested
 * WidgetDueTimeBinding instead of a raw view. Callers either inflate the fragment_create_vote
 * layout through one of the two inflate methods, which both end in bind, or call bind on a view
 * they already hold. bind checks every id in a fixed order and builds the object through the
 * private constructor only when all of them are present; otherwise it throws with the resource
 * name of the first id that failed. Once built, the object only hands out these references and
 * keeps no other state.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvono.dschat.R;

public final class FragmentCreateVoteBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the same view that was passed to bind, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addAttachmentLayout;

  @NonNull
  public final TextView addOption;

  @NonNull
  public final SwitchCompat allowAddSwitch;

  @NonNull
  public final SwitchCompat allowMultipleSwitch;

  @NonNull
  public final SwitchCompat anonymousSwitch;

  @NonNull
  public final TextView attachment;

  @NonNull
  public final LinearLayout attachmentLayout;

  /**
   * Holds what WidgetDueTimeBinding.bind returned for the view found under due_time_layout, so the
   * views inside that area are reached through this nested object rather than through a plain
   * View.
   */
  @NonNull
  public final WidgetDueTimeBinding dueTimeLayout;

  @NonNull
  public final SwitchCompat expireSwitch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView removeAttachment;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final EditText title;

  @NonNull
  public final TextInputLayout titleInputLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout voteOptionsContentLayout;

  private FragmentCreateVoteBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addAttachmentLayout, @NonNull TextView addOption,
      @NonNull SwitchCompat allowAddSwitch, @NonNull SwitchCompat allowMultipleSwitch,
      @NonNull SwitchCompat anonymousSwitch, @NonNull TextView attachment,
      @NonNull LinearLayout attachmentLayout, @NonNull WidgetDueTimeBinding dueTimeLayout,
      @NonNull SwitchCompat expireSwitch, @NonNull RecyclerView recyclerView,
      @NonNull ImageView removeAttachment, @NonNull NestedScrollView scrollView,
      @NonNull EditText title, @NonNull TextInputLayout titleInputLayout,
      @NonNull Toolbar toolbar, @NonNull LinearLayout voteOptionsContentLayout) {
    // Each view reference arriving here was null-checked by bind, the only caller of this private
    // constructor, and none of these fields can be reassigned afterwards.
    this.rootView = rootView;
    this.addAttachmentLayout = addAttachmentLayout;
    this.addOption = addOption;
    this.allowAddSwitch = allowAddSwitch;
    this.allowMultipleSwitch = allowMultipleSwitch;
    this.anonymousSwitch = anonymousSwitch;
    this.attachment = attachment;
    this.attachmentLayout = attachmentLayout;
    this.dueTimeLayout = dueTimeLayout;
    this.expireSwitch = expireSwitch;
    this.recyclerView = recyclerView;
    this.removeAttachment = removeAttachment;
    this.scrollView = scrollView;
    this.title = title;
    this.titleInputLayout = titleInputLayout;
    this.toolbar = toolbar;
    this.voteOptionsContentLayout = voteOptionsContentLayout;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers can use layout methods on
   * the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut that inflates with no parent and never attaches, so the caller is responsible for
   * adding the returned root to a container.
   */
  @NonNull
  public static FragmentCreateVoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is given the parent but told not to attach, so the parent can inform the root's
   * layout parameters while attaching stays under this method's control; attachToParent set to
   * true requires a non-null parent, because the view is then added with parent.addView before
   * binding.
   */
  @NonNull
  public static FragmentCreateVoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_create_vote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose children carry these ids, including one inflated elsewhere, but the
   * root itself must be a LinearLayout because of the cast made once every lookup has passed.
   */
  @NonNull
  public static FragmentCreateVoteBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    // The ids are checked in this fixed order, so when several are missing only the first is
    // reported; for example, if both attachment and toolbar are absent, the break happens with id
    // set to R.id.attachment and the error names attachment.
    missingId: {
      id = R.id.add_attachment_layout;
      LinearLayout addAttachmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (addAttachmentLayout == null) {
        break missingId;
      }

      id = R.id.add_option;
      TextView addOption = ViewBindings.findChildViewById(rootView, id);
      if (addOption == null) {
        break missingId;
      }

      id = R.id.allow_add_switch;
      SwitchCompat allowAddSwitch = ViewBindings.findChildViewById(rootView, id);
      if (allowAddSwitch == null) {
        break missingId;
      }

      id = R.id.allow_multiple_switch;
      SwitchCompat allowMultipleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (allowMultipleSwitch == null) {
        break missingId;
      }

      id = R.id.anonymous_switch;
      SwitchCompat anonymousSwitch = ViewBindings.findChildViewById(rootView, id);
      if (anonymousSwitch == null) {
        break missingId;
      }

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

      id = R.id.due_time_layout;
      // Looked up as a plain View because only the binding built from it is stored, not the view's
      // own type.
      View dueTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (dueTimeLayout == null) {
        break missingId;
      }
      // Runs only after the null check above, so WidgetDueTimeBinding.bind is never handed null
      // from this path.
      WidgetDueTimeBinding binding_dueTimeLayout = WidgetDueTimeBinding.bind(dueTimeLayout);

      id = R.id.expire_switch;
      SwitchCompat expireSwitch = ViewBindings.findChildViewById(rootView, id);
      if (expireSwitch == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.remove_attachment;
      ImageView removeAttachment = ViewBindings.findChildViewById(rootView, id);
      if (removeAttachment == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title;
      EditText title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_input_Layout;
      TextInputLayout titleInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleInputLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.vote_options_content_layout;
      LinearLayout voteOptionsContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (voteOptionsContentLayout == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; if rootView is not a LinearLayout the
      // cast throws ClassCastException here rather than the missing-view error below.
      return new FragmentCreateVoteBinding((LinearLayout) rootView, addAttachmentLayout, addOption,
          allowAddSwitch, allowMultipleSwitch, anonymousSwitch, attachment, attachmentLayout,
          binding_dueTimeLayout, expireSwitch, recyclerView, removeAttachment, scrollView, title,
          titleInputLayout, toolbar, voteOptionsContentLayout);
    }
    // id still holds the value assigned just before the failing lookup, and getResourceName turns
    // it into a package:type/entry name, so a missing toolbar gives a message ending in
    // id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
