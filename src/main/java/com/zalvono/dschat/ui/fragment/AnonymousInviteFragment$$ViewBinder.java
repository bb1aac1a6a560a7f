/*
 * Binds the views of an AnonymousInviteFragment layout to its fields and connects two listeners to
 * its methods. Text changes in the filter field call afterFilterChanged, and toggles of the
 * encrypt switch call onEncryptChanged. bind must run before the fragment reads any of these
 * fields, and unbind clears them so the fragment keeps no views after its view is destroyed.
 */
package com.zalvono.dschat.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class AnonymousInviteFragment$$ViewBinder<T extends AnonymousInviteFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    // One lookup serves both the field and the text listener. The listener forwards only
    // afterTextChanged, when the Editable already holds its final text.
    view = finder.findRequiredView(source, R.id.filter, "field 'mFilterView' and method 'afterFilterChanged'");
    target.mFilterView = finder.castView(view, R.id.filter, "field 'mFilterView'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterFilterChanged(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.encrypt_layout, "field 'mEncryptLayout'");
    target.mEncryptLayout = finder.castView(view, R.id.encrypt_layout, "field 'mEncryptLayout'");
    // Only the new checked state is passed on. A setChecked call made in code therefore reaches
    // onEncryptChanged the same way as a user toggle, as long as the state actually changes.
    view = finder.findRequiredView(source, R.id.encrypt, "field 'mEncryptSwitch' and method 'onEncryptChanged'");
    target.mEncryptSwitch = finder.castView(view, R.id.encrypt, "field 'mEncryptSwitch'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onEncryptChanged(p1);
      }
    });
    view = finder.findRequiredView(source, R.id.selected, "field 'mSelectedView'");
    target.mSelectedView = finder.castView(view, R.id.selected, "field 'mSelectedView'");
  }

  /**
   * Nulls each field set in bind. The fragment calls this through ButterKnife.unbind in
   * onDestroyView.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mFilterView = null;
    target.mEncryptLayout = null;
    target.mEncryptSwitch = null;
    target.mSelectedView = null;
  }
}
