/*
 * Connects an inflated AdvancedSearchFragment layout to the fragment's view fields and handler
 * methods. bind looks up each required view by id and casts it into the matching target field,
 * then attaches text or click listeners that forward to the target's methods. unbind clears the
 * same view fields afterwards. bind must run before the fragment touches any of these fields,
 * because they stay null until then.
 */
package com.zalvono.dschat.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class AdvancedSearchFragment$$ViewBinder<T extends AdvancedSearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    // One local is reused for every lookup, so each listener has to be attached right after its
    // own findRequiredView and before the next reassignment.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.keyword, "field 'mKeywordText' and method 'afterInputChanged'");
    target.mKeywordText = finder.castView(view, R.id.keyword, "field 'mKeywordText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        target.afterInputChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
    });
    view = finder.findRequiredView(source, R.id.in_channel, "field 'mInChannelText'");
    target.mInChannelText = finder.castView(view, R.id.in_channel, "field 'mInChannelText'");
    view = finder.findRequiredView(source, R.id.from_user, "field 'mFromUserText'");
    target.mFromUserText = finder.castView(view, R.id.from_user, "field 'mFromUserText'");
    view = finder.findRequiredView(source, R.id.mention, "field 'mMentionUserText'");
    target.mMentionUserText = finder.castView(view, R.id.mention, "field 'mMentionUserText'");
    view = finder.findRequiredView(source, R.id.hashtag, "field 'mHashTagText'");
    target.mHashTagText = finder.castView(view, R.id.hashtag, "field 'mHashTagText'");
    view = finder.findRequiredView(source, R.id.filetype, "field 'mFiletypeText'");
    target.mFiletypeText = finder.castView(view, R.id.filetype, "field 'mFiletypeText'");
    view = finder.findRequiredView(source, R.id.has, "field 'mHasView'");
    target.mHasView = finder.castView(view, R.id.has, "field 'mHasView'");
    view = finder.findRequiredView(source, R.id.after, "field 'mAfterView' and method 'onClickFrom'");
    target.mAfterView = finder.castView(view, R.id.after, "field 'mAfterView'");
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap opens one date picker
    // rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFrom();
      }
    });
    view = finder.findRequiredView(source, R.id.before, "field 'mBeforeView' and method 'onClickTo'");
    target.mBeforeView = finder.castView(view, R.id.before, "field 'mBeforeView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTo();
      }
    });
    // The three layout ids get handlers but no field. has_layout opens the has chooser, while
    // after_layout and before_layout call the same onClickFrom and onClickTo as the after and
    // before text views. A tap on either the text or its surrounding layout therefore does the
    // same thing.
    view = finder.findRequiredView(source, R.id.has_layout, "method 'onClickHas'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHas();
      }
    });
    view = finder.findRequiredView(source, R.id.after_layout, "method 'onClickFrom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFrom();
      }
    });
    view = finder.findRequiredView(source, R.id.before_layout, "method 'onClickTo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTo();
      }
    });
    // reset has no field, only its click handler, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.reset, "method 'onReset'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReset();
      }
    });
  }

  /**
   * Nulls only the ten view fields. Listeners added in bind are not removed, so the views keep
   * their references to the target until the views themselves are released.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mKeywordText = null;
    target.mInChannelText = null;
    target.mFromUserText = null;
    target.mMentionUserText = null;
    target.mHashTagText = null;
    target.mFiletypeText = null;
    target.mHasView = null;
    target.mAfterView = null;
    target.mBeforeView = null;
  }
}
