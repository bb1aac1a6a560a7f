package com.zalvono.dschat.injection.module.glide;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options type. GlideRequests copies any plain {@link RequestOptions} into one
 * of these, so the stored defaults always have this type.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

  /**
   * @see RequestOptions#apply(BaseRequestOptions)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
    // The cast holds because RequestOptions.apply returns the same object, and that object is a
    // GlideOptions.
    return (GlideOptions) super.apply(options);
  }
}
