/*
 * Collects the ten required children of the create-channel layout into final typed fields: the
 * text fields with their input layouts, two switches, the members row and the toolbar. inflate
 * builds the tree and defers to bind, which finds each child beneath the root in a fixed order and
 * constructs the binding only when all are present. If any lookup comes back empty, bind turns the
 * id of that first absent child into its resource name and throws, so a caller never receives a
 * partly filled binding.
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

public final class FragmentCreateChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText description;

  @NonNull
  public final TextInputLayout descriptionInputLayout;

  @NonNull
  public final SwitchCompat encrypt;

  @NonNull
  public final TextView members;

  @NonNull
  public final LinearLayout membersLayout;

  @NonNull
  public final SwitchCompat privateChannel;

  @NonNull
  public final EditText title;

  @NonNull
  public final TextInputLayout titleInputLayout;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so bind is the only way in, and bind reaches it only after every argument was found
   * non-null.
   */
  private FragmentCreateChannelBinding(@NonNull LinearLayout rootView,
      @NonNull EditText description, @NonNull TextInputLayout descriptionInputLayout,
      @NonNull SwitchCompat encrypt, @NonNull TextView members, @NonNull LinearLayout membersLayout,
      @NonNull SwitchCompat privateChannel, @NonNull EditText title,
      @NonNull TextInputLayout titleInputLayout, @NonNull LinearLayout titleLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.description = description;
    this.descriptionInputLayout = descriptionInputLayout;
    this.encrypt = encrypt;
    this.members = members;
    this.membersLayout = membersLayout;
    this.privateChannel = privateChannel;
    this.title = title;
    this.titleInputLayout = titleInputLayout;
    this.titleLayout = titleLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and addView attaches instead, so the parent still
    // supplies layout params for the root. A true flag with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_create_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateChannelBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and the first null breaks out. For example, if members and
    // title were both absent, id would still hold R.id.members because members is checked first,
    // and title would never be searched.
    missingId: {
      id = R.id.description;
      EditText description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.description_input_Layout;
      TextInputLayout descriptionInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (descriptionInputLayout == null) {
        break missingId;
      }

      id = R.id.encrypt;
      // The assignment casts the found view to SwitchCompat, so a view of another class with this
      // id throws ClassCastException here rather than counting as missing.
      SwitchCompat encrypt = ViewBindings.findChildViewById(rootView, id);
      if (encrypt == null) {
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

      id = R.id.private_channel;
      SwitchCompat privateChannel = ViewBindings.findChildViewById(rootView, id);
      if (privateChannel == null) {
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

      // The root is cast to LinearLayout, so bind on a root of another type throws
      // ClassCastException even after all lookups succeed.
      return new FragmentCreateChannelBinding((LinearLayout) rootView, description,
          descriptionInputLayout, encrypt, members, membersLayout, privateChannel, title,
          titleInputLayout, titleLayout, toolbar);
    }
    // Only the last id tried reaches the message, which reads the fixed prefix followed by that
    // id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
