/*
 * Binds AddVoteChoiceFragment's input layout and title field from the dialog view, and sends each
 * finished edit of the title to afterInputChanged. Only the two fields are cleared on unbind.
 */
package com.zalvono.dschat.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvono.dschat.R;

public class AddVoteChoiceFragment$$ViewBinder<T extends AddVoteChoiceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_input_Layout, "field 'mTitleInputLayout'");
    target.mTitleInputLayout = (TextInputLayout) finder.castView(view, R.id.title_input_Layout, "field 'mTitleInputLayout'");
    // The title view serves as both a field and an event source, so one lookup covers both, and it
    // must be a TextView for the watcher to attach.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleView' and method 'afterInputChanged'");
    target.mTitleView = (EditText) finder.castView(view, R.id.title, "field 'mTitleView'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only the after-change callback does work; the other two are required by TextWatcher and
      // are left empty.
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterInputChanged(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mTitleInputLayout = null;
    target.mTitleView = null;
  }
}
