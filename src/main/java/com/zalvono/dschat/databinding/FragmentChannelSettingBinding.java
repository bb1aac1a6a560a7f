/*
 * Gives typed access to the eighteen views of the fragment_channel_setting layout under a
 * LinearLayout root. They are a toolbar, editable title and description fields with their
 * TextInputLayouts, a favorite switch, layouts named title, members, invite and dummy, and text
 * views for members, invite, notification, channel management, promotion, close, leave and
 * unsubscribe. Both inflate methods end in bind, which looks the ids up in alphabetical order of
 * their fields and passes them to the private constructor in that same order. The object is built
 * only when every lookup succeeds; otherwise bind throws, naming the first id it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvono.dschat.R;

public final class FragmentChannelSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView channelManagement;

  @NonNull
  public final TextView close;

  @NonNull
  public final EditText description;

  @NonNull
  public final TextInputLayout descriptionInputLayout;

  /**
   * dummy is bound like every other view, so the layout must still declare it or bind throws.
   */
  @NonNull
  public final LinearLayout dummy;

  /**
   * SwitchCompat is the appcompat switch. A different widget under this id would make bind's
   * assignment throw ClassCastException.
   */
  @NonNull
  public final SwitchCompat favorite;

  @NonNull
  public final TextView invite;

  @NonNull
  public final LinearLayout inviteLayout;

  @NonNull
  public final TextView leave;

  @NonNull
  public final TextView members;

  @NonNull
  public final LinearLayout membersLayout;

  @NonNull
  public final TextView notification;

  @NonNull
  public final TextView promoteToChannel;

  @NonNull
  public final EditText title;

  @NonNull
  public final TextInputLayout titleInputLayout;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView unsubscribe;

  /**
   * Private, so instances come only from bind. The parameter order must stay in step with the call
   * at the end of bind: many neighbouring parameters share a type, so a swap would still compile.
   */
  private FragmentChannelSettingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView channelManagement, @NonNull TextView close, @NonNull EditText description,
      @NonNull TextInputLayout descriptionInputLayout, @NonNull LinearLayout dummy,
      @NonNull SwitchCompat favorite, @NonNull TextView invite,
      @NonNull LinearLayout inviteLayout, @NonNull TextView leave, @NonNull TextView members,
      @NonNull LinearLayout membersLayout, @NonNull TextView notification,
      @NonNull TextView promoteToChannel, @NonNull EditText title,
      @NonNull TextInputLayout titleInputLayout, @NonNull LinearLayout titleLayout,
      @NonNull Toolbar toolbar, @NonNull TextView unsubscribe) {
    this.rootView = rootView;
    this.channelManagement = channelManagement;
    this.close = close;
    this.description = description;
    this.descriptionInputLayout = descriptionInputLayout;
    this.dummy = dummy;
    this.favorite = favorite;
    this.invite = invite;
    this.inviteLayout = inviteLayout;
    this.leave = leave;
    this.members = members;
    this.membersLayout = membersLayout;
    this.notification = notification;
    this.promoteToChannel = promoteToChannel;
    this.title = title;
    this.titleInputLayout = titleInputLayout;
    this.titleLayout = titleLayout;
    this.toolbar = toolbar;
    this.unsubscribe = unsubscribe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChannelSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChannelSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the parent contributes only layout params. Attaching is left to
    // the explicit addView, which needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.fragment_channel_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChannelSettingBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.channel_management;
      TextView channelManagement = ViewBindings.findChildViewById(rootView, id);
      if (channelManagement == null) {
        break missingId;
      }

      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.description;
      EditText description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // Ids with a capital L, such as description_input_Layout, are spelled as the layout declares
      // them, while the field names drop the underscores.
      id = R.id.description_input_Layout;
      TextInputLayout descriptionInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (descriptionInputLayout == null) {
        break missingId;
      }

      id = R.id.dummy;
      LinearLayout dummy = ViewBindings.findChildViewById(rootView, id);
      if (dummy == null) {
        break missingId;
      }

      id = R.id.favorite;
      SwitchCompat favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.invite;
      TextView invite = ViewBindings.findChildViewById(rootView, id);
      if (invite == null) {
        break missingId;
      }

      id = R.id.invite_layout;
      LinearLayout inviteLayout = ViewBindings.findChildViewById(rootView, id);
      if (inviteLayout == null) {
        break missingId;
      }

      id = R.id.leave;
      TextView leave = ViewBindings.findChildViewById(rootView, id);
      if (leave == null) {
        break missingId;
      }

      id = R.id.members;
      TextView members = ViewBindings.findChildViewById(rootView, id);
      if (members == null) {
        break missingId;
      }

      id = R.id.members_layout;
      LinearLayout membersLayout = ViewBindings.findChildViewById(rootView, id);
      if (membersLayout == null) {
        break missingId;
      }

      id = R.id.notification;
      TextView notification = ViewBindings.findChildViewById(rootView, id);
      if (notification == null) {
        break missingId;
      }

      id = R.id.promote_to_channel;
      TextView promoteToChannel = ViewBindings.findChildViewById(rootView, id);
      if (promoteToChannel == null) {
        break missingId;
      }

      // title is the EditText. title_input_Layout and title_layout, which follow, are two distinct
      // ids with different types, TextInputLayout and LinearLayout.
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

      id = R.id.unsubscribe;
      TextView unsubscribe = ViewBindings.findChildViewById(rootView, id);
      if (unsubscribe == null) {
        break missingId;
      }

      // All eighteen views are passed in lookup order. The root cast throws ClassCastException if
      // the layout's root is not a LinearLayout.
      return new FragmentChannelSettingBinding((LinearLayout) rootView, channelManagement, close,
          description, descriptionInputLayout, dummy, favorite, invite, inviteLayout, leave,
          members, membersLayout, notification, promoteToChannel, title, titleInputLayout,
          titleLayout, toolbar, unsubscribe);
    }
    // Reached only by break. With eighteen lookups only the first absent id is named: for example,
    // missing favorite and unsubscribe reports favorite alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
