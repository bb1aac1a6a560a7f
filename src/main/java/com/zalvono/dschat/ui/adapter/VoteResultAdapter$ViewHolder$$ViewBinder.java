/*
 * Wires a VoteResultAdapter row holder to its item layout through ButterKnife. bind finds each
 * required view by id and casts it to the holder field's type, keeping usersLayout as a plain
 * View. It also registers a click handler on the row's info area that calls the holder's
 * onShowUsers. unbind nulls the eight view fields so the holder no longer points at the views.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class VoteResultAdapter$ViewHolder$$ViewBinder<T extends com.zalvono.dschat.ui.adapter.VoteResultAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ranking_icon, "field 'rankingIcon'");
    target.rankingIcon = finder.castView(view, R.id.ranking_icon, "field 'rankingIcon'");
    view = finder.findRequiredView(source, R.id.ranking, "field 'rankingView'");
    target.rankingView = finder.castView(view, R.id.ranking, "field 'rankingView'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.number, "field 'numberView'");
    target.numberView = finder.castView(view, R.id.number, "field 'numberView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressView'");
    target.progressView = finder.castView(view, R.id.progress, "field 'progressView'");
    view = finder.findRequiredView(source, R.id.users_layout, "field 'usersLayout'");
    target.usersLayout = view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.user_more, "field 'userMore'");
    target.userMore = finder.castView(view, R.id.user_more, "field 'userMore'");
    // The info area is looked up only to attach the listener, and no field is kept for it. The
    // debouncing listener drops clicks that arrive before the previous one has been handled, so a
    // quick double tap reaches onShowUsers once.
    view = finder.<View>findRequiredView(source, R.id.info_root_layout, "method 'onShowUsers'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowUsers();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.rankingIcon = null;
    target.rankingView = null;
    target.nameView = null;
    target.numberView = null;
    target.progressView = null;
    target.usersLayout = null;
    target.recyclerView = null;
    target.userMore = null;
  }
}
