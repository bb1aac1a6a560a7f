package com.bumptech.glide;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalvono.dschat.injection.module.glide.ChatGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Glide looks this class up by name on first use (Glide#getAnnotationGeneratedGlideModules) and
 * builds it with the application Context; it hands Glide the app's {@link ChatGlideModule}.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final ChatGlideModule appGlideModule;

  public GeneratedAppGlideModuleImpl(Context context) {
    // Built once here, so applyOptions and registerComponents always delegate to the same module
    // instance.
    appGlideModule = new ChatGlideModule();
    // This only logs; isLoggable skips the log unless the Glide tag is enabled at DEBUG.
    if (Log.isLoggable("Glide", Log.DEBUG)) {
      Log.d("Glide", "Discovered AppGlideModule from annotation: com.zalvono.dschat.injection.module.glide.ChatGlideModule");
    }
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    // Glide scans the manifest for GlideModules only when this returns true, so the app module
    // decides.
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  @NonNull
  public Set<Class<?>> getExcludedModuleClasses() {
    // No library GlideModule is excluded from registration.
    return Collections.emptySet();
  }

  /**
   * Makes every RequestManager Glide creates a GlideRequests, which GlideChat.with(...) relies on.
   */
  @Override
  @NonNull
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    return new GeneratedRequestManagerFactory();
  }
}
