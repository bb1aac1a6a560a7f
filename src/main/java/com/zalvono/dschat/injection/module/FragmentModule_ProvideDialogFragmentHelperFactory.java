/*
 * Builds DialogFragmentHelper through FragmentModule.provideDialogFragmentHelper. The method takes
 * no inputs and the class keeps no instance, so each get call creates a new helper through
 * provideInstance and proxyProvideDialogFragmentHelper.
 */
package com.zalvono.dschat.injection.module;

import com.zalvono.dschat.util.DialogFragmentHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_ProvideDialogFragmentHelperFactory implements Factory<DialogFragmentHelper> {
  private final FragmentModule module;

  public FragmentModule_ProvideDialogFragmentHelperFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public DialogFragmentHelper get() {
    return provideInstance(module);
  }

  public static DialogFragmentHelper provideInstance(FragmentModule module) {
    return proxyProvideDialogFragmentHelper(module);
  }

  public static FragmentModule_ProvideDialogFragmentHelperFactory create(FragmentModule module) {
    return new FragmentModule_ProvideDialogFragmentHelperFactory(module);
  }

  /**
   * A null return makes checkNotNull throw a NullPointerException carrying this message.
   */
  public static DialogFragmentHelper proxyProvideDialogFragmentHelper(FragmentModule instance) {
    return Preconditions.checkNotNull(instance.provideDialogFragmentHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
