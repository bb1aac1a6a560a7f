/*
 * Connects the views of the channel settings layout to the fragment's fields and routes their
 * events to the fragment's methods. bind looks up each id in the source with findRequiredView,
 * which fails with the given description if the view is absent, then casts it to the field's type
 * and stores it on the target. Title edits call afterInputChanged after every change, and clicks
 * on eight views reach the fragment's handlers through debouncing listeners. unbind clears only
 * the fourteen fields that bind set.
 */
package com.zalvono.dschat.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvono.dschat.R;

public class ChannelSettingFragment$$ViewBinder<T extends ChannelSettingFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Must run before the fragment reads any of these fields; each lookup is required, so a layout
   * missing any of these ids stops binding with an exception naming the field or method in the
   * description string.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.title_layout, "field 'mTitleLayout'");
    target.mTitleLayout = (LinearLayout) finder.castView(view, R.id.title_layout, "field 'mTitleLayout'");
    view = (View) finder.findRequiredView(source, R.id.title_input_Layout, "field 'mTitleInputLayout'");
    target.mTitleInputLayout = (TextInputLayout) finder.castView(view, R.id.title_input_Layout, "field 'mTitleInputLayout'");
    // One view serves both as the mTitleText field and as the source of afterInputChanged, which
    // is why the description names both.
    view = (View) finder.findRequiredView(source, R.id.title, "field 'mTitleText' and method 'afterInputChanged'");
    target.mTitleText = (EditText) finder.castView(view, R.id.title, "field 'mTitleText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
        target.afterInputChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
    });
    view = (View) finder.findRequiredView(source, R.id.description_input_Layout, "field 'mDescriptionInputLayout'");
    target.mDescriptionInputLayout = (TextInputLayout) finder.castView(view, R.id.description_input_Layout, "field 'mDescriptionInputLayout'");
    view = (View) finder.findRequiredView(source, R.id.description, "field 'mDescriptionText'");
    target.mDescriptionText = (EditText) finder.castView(view, R.id.description, "field 'mDescriptionText'");
    view = (View) finder.findRequiredView(source, R.id.members_layout, "field 'mMembersLayout'");
    target.mMembersLayout = (LinearLayout) finder.castView(view, R.id.members_layout, "field 'mMembersLayout'");
    view = (View) finder.findRequiredView(source, R.id.invite_layout, "field 'mInviteLayout'");
    target.mInviteLayout = (LinearLayout) finder.castView(view, R.id.invite_layout, "field 'mInviteLayout'");
    view = (View) finder.findRequiredView(source, R.id.favorite, "field 'mFavoriteSwitch'");
    target.mFavoriteSwitch = (SwitchCompat) finder.castView(view, R.id.favorite, "field 'mFavoriteSwitch'");
    view = (View) finder.findRequiredView(source, R.id.leave, "field 'mLeaveView' and method 'leave'");
    target.mLeaveView = (TextView) finder.castView(view, R.id.leave, "field 'mLeaveView'");
    // The debouncing listener drops clicks that arrive while an earlier click is still being
    // handled, so a quick double tap does not open two leave confirmations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leave();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.promote_to_channel, "field 'mPromoteToChannelView' and method 'promoteToChannel'");
    target.mPromoteToChannelView = (TextView) finder.castView(view, R.id.promote_to_channel, "field 'mPromoteToChannelView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.promoteToChannel();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.unsubscribe, "field 'mUnsubscribeView' and method 'unsubscribeChatBot'");
    target.mUnsubscribeView = (TextView) finder.castView(view, R.id.unsubscribe, "field 'mUnsubscribeView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unsubscribeChatBot();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.close, "field 'mCloseView' and method 'close'");
    target.mCloseView = (TextView) finder.castView(view, R.id.close, "field 'mCloseView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.channel_management, "field 'mChannelManageView' and method 'channelManagement'");
    target.mChannelManageView = (TextView) finder.castView(view, R.id.channel_management, "field 'mChannelManageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.channelManagement();
      }
    });
    // The members, invite and notification views are looked up only to attach click handlers; they
    // are kept in no field, so unbind has nothing to clear for them.
    view = (View) finder.findRequiredView(source, R.id.members, "method 'showMembers'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMembers();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.invite, "method 'inviteMembers'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inviteMembers();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.notification, "method 'onNotificationClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationClicked();
      }
    });
  }

  /**
   * Clears every field bind assigned so the fragment holds no views after its view is destroyed;
   * the listeners set in bind are not removed here and stay on the views.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mTitleLayout = null;
    target.mTitleInputLayout = null;
    target.mTitleText = null;
    target.mDescriptionInputLayout = null;
    target.mDescriptionText = null;
    target.mMembersLayout = null;
    target.mInviteLayout = null;
    target.mFavoriteSwitch = null;
    target.mLeaveView = null;
    target.mPromoteToChannelView = null;
    target.mUnsubscribeView = null;
    target.mCloseView = null;
    target.mChannelManageView = null;
  }
}
