/*
 * Binds the download layout: a RelativeLayout root holding a file-name label, a percent label, a
 * progress bar, the layout around the progress views and a read label, each kept in a final field.
 * The inflate methods load fragment_download and pass the result to bind, which finds all five
 * views or throws with the resource name of the first missing id.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class FragmentDownloadBinding implements ViewBinding {
  /**
   * Returned by getRoot as a RelativeLayout; bind casts the passed view to this type only after
   * every child has been found.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView filename;

  @NonNull
  public final TextView percent;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final TextView read;

  private FragmentDownloadBinding(@NonNull RelativeLayout rootView, @NonNull TextView filename,
      @NonNull TextView percent, @NonNull ProgressBar progress,
      @NonNull LinearLayout progressLayout, @NonNull TextView read) {
    this.rootView = rootView;
    this.filename = filename;
    this.percent = percent;
    this.progress = progress;
    this.progressLayout = progressLayout;
    this.read = read;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Setting attachToParent to true requires a non-null parent, since the view is added afterwards
   * by parent.addView and not by the inflater.
   */
  @NonNull
  public static FragmentDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    // The check order decides which id the error names when several are missing: filename is
    // checked first and read last.
    missingId: {
      id = R.id.filename;
      TextView filename = ViewBindings.findChildViewById(rootView, id);
      if (filename == null) {
        break missingId;
      }

      id = R.id.percent;
      TextView percent = ViewBindings.findChildViewById(rootView, id);
      if (percent == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.read;
      TextView read = ViewBindings.findChildViewById(rootView, id);
      if (read == null) {
        break missingId;
      }

      // Reached only when all five lookups returned views; a root that is not a RelativeLayout
      // fails at this cast with ClassCastException.
      return new FragmentDownloadBinding((RelativeLayout) rootView, filename, percent, progress,
          progressLayout, read);
    }
    // For example, if only percent is missing, the break happens with id equal to R.id.percent and
    // the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
