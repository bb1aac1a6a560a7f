/*
 * Binds VoteAdapter.ViewHolder fields to a vote row's views by id and wires two listeners. The
 * check box forwards each checked change to onVoteChange, and a tap on info_root_layout calls
 * onShowUsers. unbind clears the fields but leaves both listeners attached to the views.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class VoteAdapter$ViewHolder$$ViewBinder<T extends VoteAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.number, "field 'numberView'");
    target.numberView = finder.castView(view, R.id.number, "field 'numberView'");
    // The check box is both a bound field and a listener target.
    view = finder.findRequiredView(source, R.id.check_box, "field 'checkBoxView' and method 'onVoteChange'");
    target.checkBoxView = finder.castView(view, R.id.check_box, "field 'checkBoxView'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onVoteChange(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.progress, "field 'progressView'");
    target.progressView = finder.castView(view, R.id.progress, "field 'progressView'");
    view = finder.findRequiredView(source, R.id.users_layout, "field 'usersLayout'");
    target.usersLayout = view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.user_more, "field 'userMore'");
    target.userMore = finder.castView(view, R.id.user_more, "field 'userMore'");
    // This view is only given a click handler and is not stored in any field.
    view = finder.findRequiredView(source, R.id.info_root_layout, "method 'onShowUsers'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onShowUsers();
        }
      });
  }

  @Override public void unbind(T target) {
    target.nameView = null;
    target.numberView = null;
    target.checkBoxView = null;
    target.progressView = null;
    target.usersLayout = null;
    target.recyclerView = null;
    target.userMore = null;
  }
}
