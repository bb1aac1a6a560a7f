/*
 * Binds the vote-editing layout under a LinearLayout root: a title field with its TextInputLayout,
 * an add-option label, four switches, a nested due-time binding, a RecyclerView, a
 * NestedScrollView, a toolbar and an options container. It carries the same fields as the
 * create-vote binding above except the four attachment views. Both inflate methods load
 * fragment_edit_vote and hand the view to bind, which looks up twelve ids in a fixed order, builds
 * the object only when every one exists, and otherwise throws with the resource name of the first
 * missing id.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class FragmentEditVoteBinding implements ViewBinding {
  /**
   * Exposed through getRoot; it is the view passed to bind, cast to LinearLayout once all children
   * are found.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addOption;

  @NonNull
  public final SwitchCompat allowAddSwitch;

  @NonNull
  public final SwitchCompat allowMultipleSwitch;

  @NonNull
  public final SwitchCompat anonymousSwitch;

  /**
   * Holds the result of WidgetDueTimeBinding.bind on the due_time_layout view, so the inner views
   * of that area are reached through this nested binding.
   */
  @NonNull
  public final WidgetDueTimeBinding dueTimeLayout;

  @NonNull
  public final SwitchCompat expireSwitch;

  @NonNull
  public final RecyclerView recyclerView;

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

  private FragmentEditVoteBinding(@NonNull LinearLayout rootView, @NonNull TextView addOption,
      @NonNull SwitchCompat allowAddSwitch, @NonNull SwitchCompat allowMultipleSwitch,
      @NonNull SwitchCompat anonymousSwitch, @NonNull WidgetDueTimeBinding dueTimeLayout,
      @NonNull SwitchCompat expireSwitch, @NonNull RecyclerView recyclerView,
      @NonNull NestedScrollView scrollView, @NonNull EditText title,
      @NonNull TextInputLayout titleInputLayout, @NonNull Toolbar toolbar,
      @NonNull LinearLayout voteOptionsContentLayout) {
    // Each argument was null-checked by bind before reaching this private constructor, and the
    // final fields cannot change afterwards.
    this.rootView = rootView;
    this.addOption = addOption;
    this.allowAddSwitch = allowAddSwitch;
    this.allowMultipleSwitch = allowMultipleSwitch;
    this.anonymousSwitch = anonymousSwitch;
    this.dueTimeLayout = dueTimeLayout;
    this.expireSwitch = expireSwitch;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.title = title;
    this.titleInputLayout = titleInputLayout;
    this.toolbar = toolbar;
    this.voteOptionsContentLayout = voteOptionsContentLayout;
  }

  /**
   * Covariant override: returns the root as a LinearLayout rather than a plain View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to passing a null parent and false, so the returned root is not attached anywhere.
   */
  @NonNull
  public static FragmentEditVoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent takes part in inflation but is not attached by the inflater; when attachToParent is
   * true the view is added with parent.addView, which needs a non-null parent.
   */
  @NonNull
  public static FragmentEditVoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit_vote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose children carry these ids; the root must also be a LinearLayout for the
   * final cast to succeed.
   */
  @NonNull
  public static FragmentEditVoteBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    // The check order fixes which id is reported: if recycler_view and toolbar are both absent,
    // the break happens at recycler_view, so that is the one the error names.
    missingId: {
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

      id = R.id.due_time_layout;
      // Fetched as a plain View because only the binding made from it is kept.
      View dueTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (dueTimeLayout == null) {
        break missingId;
      }
      // Called only after the null check, so this path never passes null to
      // WidgetDueTimeBinding.bind.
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

      // Reached only after all twelve lookups succeeded; a root of another type throws
      // ClassCastException at this cast.
      return new FragmentEditVoteBinding((LinearLayout) rootView, addOption, allowAddSwitch,
          allowMultipleSwitch, anonymousSwitch, binding_dueTimeLayout, expireSwitch, recyclerView,
          scrollView, title, titleInputLayout, toolbar, voteOptionsContentLayout);
    }
    // id is the value assigned just before the failed lookup; for a missing title the message ends
    // in id/title.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps callers from ever receiving an object with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
