/*
 * Gives typed access to the dialog_upload_progress layout, a RelativeLayout root holding fileInfo,
 * fileNum, filename, percent, progress, progressLayout and a read TextView. inflate builds the
 * tree from the layout resource and delegates to bind, which resolves those seven children by id
 * in declaration order and throws NullPointerException naming the first one absent. The eighth
 * field, uploadLayout, is the root view cast to RelativeLayout rather than a looked-up child.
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

public final class DialogUploadProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout fileInfo;

  @NonNull
  public final TextView fileNum;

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

  /**
   * Refers to the same RelativeLayout as rootView.
   */
  @NonNull
  public final RelativeLayout uploadLayout;

  private DialogUploadProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout fileInfo, @NonNull TextView fileNum, @NonNull TextView filename,
      @NonNull TextView percent, @NonNull ProgressBar progress,
      @NonNull LinearLayout progressLayout, @NonNull TextView read,
      @NonNull RelativeLayout uploadLayout) {
    this.rootView = rootView;
    this.fileInfo = fileInfo;
    this.fileNum = fileNum;
    this.filename = filename;
    this.percent = percent;
    this.progress = progress;
    this.progressLayout = progressLayout;
    this.read = read;
    this.uploadLayout = uploadLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUploadProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds without a parent, so the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUploadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this returns the layout root rather than the parent; with
    // attachToParent true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.dialog_upload_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUploadProgressBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Example: if percent and read are both absent, the block breaks at percent with id set to
    // R.id.percent, and progress, progress_layout and read are never checked.
    missingId: {
      id = R.id.file_info;
      LinearLayout fileInfo = ViewBindings.findChildViewById(rootView, id);
      if (fileInfo == null) {
        break missingId;
      }

      id = R.id.file_num;
      TextView fileNum = ViewBindings.findChildViewById(rootView, id);
      if (fileNum == null) {
        break missingId;
      }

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

      // A cast, not a lookup, so id still holds R.id.read; nothing after this point can break.
      RelativeLayout uploadLayout = (RelativeLayout) rootView;

      return new DialogUploadProgressBinding((RelativeLayout) rootView, fileInfo, fileNum, filename,
          percent, progress, progressLayout, read, uploadLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the resource name resolved from id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
