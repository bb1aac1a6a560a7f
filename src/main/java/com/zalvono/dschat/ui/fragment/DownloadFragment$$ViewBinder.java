/*
 * Connects the four views of the download layout to DownloadFragment's fields and clears them
 * again. bind looks up each id in source through the finder, fails if the view is missing, and
 * casts it to the field's type. unbind nulls the same four fields so the fragment no longer refers
 * to the old views.
 */
package com.zalvono.dschat.ui.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class DownloadFragment$$ViewBinder<T extends DownloadFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field text goes into the error raised when the id is not found in source.
    view = finder.findRequiredView(source, R.id.filename, "field 'mFileNameView'");
    target.mFileNameView = finder.castView(view, R.id.filename, "field 'mFileNameView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.percent, "field 'mPercentView'");
    target.mPercentView = finder.castView(view, R.id.percent, "field 'mPercentView'");
    view = finder.findRequiredView(source, R.id.read, "field 'mReadView'");
    target.mReadView = finder.castView(view, R.id.read, "field 'mReadView'");
  }

  @Override
  public void unbind(T target) {
    // Nulled in the same set as bind fills, so none of the four fields outlives the view.
    target.mFileNameView = null;
    target.mProgressBar = null;
    target.mPercentView = null;
    target.mReadView = null;
  }
}
