/*
 * Wires a VoteOutlineHolder to its layout through ButterKnife. bind looks up three required views
 * by id in source. It casts the title and description to the holder's TextView fields and stores
 * the layout as a plain View. unbind clears all three references.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class VoteOutlineHolder$$ViewBinder<T extends com.zalvono.dschat.ui.adapter.VoteOutlineHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports an error naming the field when the id is absent from source.
    view = finder.findRequiredView(source, R.id.vote_layout, "field 'voteLayout'");
    target.voteLayout = view;
    view = finder.findRequiredView(source, R.id.vote_title, "field 'voteTitle'");
    target.voteTitle = finder.castView(view, R.id.vote_title, "field 'voteTitle'");
    view = finder.findRequiredView(source, R.id.vote_description, "field 'voteDescription'");
    target.voteDescription = finder.castView(view, R.id.vote_description, "field 'voteDescription'");
  }

  @Override
  public void unbind(T target) {
    target.voteLayout = null;
    target.voteTitle = null;
    target.voteDescription = null;
  }
}
