/*
 * Connects an ImageGridFragment to its layout. bind looks up the toolbar, spinner and recycler
 * view by id and stores them in the fragment's fields, and routes spinner selections to
 * onSpinnerItemSelected with the chosen position. unbind nulls all three fields.
 */
package com.zalvono.dschat.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class ImageGridFragment$$ViewBinder<T extends ImageGridFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.spinner, "field 'mSpinner' and method 'onSpinnerItemSelected'");
    target.mSpinner = finder.castView(view, R.id.spinner, "field 'mSpinner'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        // A Spinner reports a selection when its adapter is first laid out, so this also runs with
        // the title position during setup. Only the position is forwarded, and a cleared selection
        // is ignored.
        target.onSpinnerItemSelected(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mSpinner = null;
    target.mRecyclerView = null;
  }
}
