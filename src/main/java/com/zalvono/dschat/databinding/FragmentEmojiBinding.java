/*
 * Binds the emoji picker layout: a LinearLayout root holding a RadioGroup, nine RadioButtons
 * (emojiRecent plus emojione1 through emojione8), a GridView and a toolbar. inflate loads
 * fragment_emoji and passes it to bind, which looks up all twelve ids in order, throws with the
 * resource name of the first one missing, and otherwise stores each view once through the private
 * constructor.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class FragmentEmojiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by its own id like the buttons; bind does not check that the buttons sit inside this
   * group.
   */
  @NonNull
  public final RadioGroup emoji;

  @NonNull
  public final RadioButton emojiRecent;

  /**
   * emojione1 through emojione8 are separate fields with separate ids, so all eight must exist and
   * the binding gives no indexed access; code that picks a button by number has to map the number
   * to a field itself.
   */
  @NonNull
  public final RadioButton emojione1;

  @NonNull
  public final RadioButton emojione2;

  @NonNull
  public final RadioButton emojione3;

  @NonNull
  public final RadioButton emojione4;

  @NonNull
  public final RadioButton emojione5;

  @NonNull
  public final RadioButton emojione6;

  @NonNull
  public final RadioButton emojione7;

  @NonNull
  public final RadioButton emojione8;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, after every view has been null-checked.
   */
  private FragmentEmojiBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup emoji,
      @NonNull RadioButton emojiRecent, @NonNull RadioButton emojione1,
      @NonNull RadioButton emojione2, @NonNull RadioButton emojione3,
      @NonNull RadioButton emojione4, @NonNull RadioButton emojione5,
      @NonNull RadioButton emojione6, @NonNull RadioButton emojione7,
      @NonNull RadioButton emojione8, @NonNull GridView gridView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.emoji = emoji;
    this.emojiRecent = emojiRecent;
    this.emojione1 = emojione1;
    this.emojione2 = emojione2;
    this.emojione3 = emojione3;
    this.emojione4 = emojione4;
    this.emojione5 = emojione5;
    this.emojione6 = emojione6;
    this.emojione7 = emojione7;
    this.emojione8 = emojione8;
    this.gridView = gridView;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root typed as LinearLayout, sparing callers a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, leaving placement of the root to the caller.
   */
  @NonNull
  public static FragmentEmojiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent helps inflation but is attached only by the addView call below, and only when
   * attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static FragmentEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_emoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmojiBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    // Checked in order from emoji through toolbar; if emojione3 and grid_view are both missing,
    // the error names emojione3.
    missingId: {
      id = R.id.emoji;
      RadioGroup emoji = ViewBindings.findChildViewById(rootView, id);
      if (emoji == null) {
        break missingId;
      }

      id = R.id.emoji_recent;
      RadioButton emojiRecent = ViewBindings.findChildViewById(rootView, id);
      if (emojiRecent == null) {
        break missingId;
      }

      id = R.id.emojione1;
      RadioButton emojione1 = ViewBindings.findChildViewById(rootView, id);
      if (emojione1 == null) {
        break missingId;
      }

      id = R.id.emojione2;
      RadioButton emojione2 = ViewBindings.findChildViewById(rootView, id);
      if (emojione2 == null) {
        break missingId;
      }

      id = R.id.emojione3;
      RadioButton emojione3 = ViewBindings.findChildViewById(rootView, id);
      if (emojione3 == null) {
        break missingId;
      }

      id = R.id.emojione4;
      RadioButton emojione4 = ViewBindings.findChildViewById(rootView, id);
      if (emojione4 == null) {
        break missingId;
      }

      id = R.id.emojione5;
      RadioButton emojione5 = ViewBindings.findChildViewById(rootView, id);
      if (emojione5 == null) {
        break missingId;
      }

      id = R.id.emojione6;
      RadioButton emojione6 = ViewBindings.findChildViewById(rootView, id);
      if (emojione6 == null) {
        break missingId;
      }

      id = R.id.emojione7;
      RadioButton emojione7 = ViewBindings.findChildViewById(rootView, id);
      if (emojione7 == null) {
        break missingId;
      }

      id = R.id.emojione8;
      RadioButton emojione8 = ViewBindings.findChildViewById(rootView, id);
      if (emojione8 == null) {
        break missingId;
      }

      id = R.id.grid_view;
      GridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all twelve views were found; a root that is not a LinearLayout fails at
      // this cast with ClassCastException.
      return new FragmentEmojiBinding((LinearLayout) rootView, emoji, emojiRecent, emojione1,
          emojione2, emojione3, emojione4, emojione5, emojione6, emojione7, emojione8, gridView,
          toolbar);
    }
    // id still holds the failed lookup's id, and getResourceName gives its readable resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
