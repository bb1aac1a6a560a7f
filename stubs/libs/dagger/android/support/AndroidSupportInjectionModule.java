// Stand-in for dagger-android-support's AndroidSupportInjectionModule (built on the support library): the app only
// lists it in AppComponent's modules, and the committed DaggerAppComponent uses nothing from it.
package dagger.android.support;

/**
 * Empty in this stub; dagger-android's module includes AndroidInjectionModule.
 */
@dagger.Module
public abstract class AndroidSupportInjectionModule {
}
