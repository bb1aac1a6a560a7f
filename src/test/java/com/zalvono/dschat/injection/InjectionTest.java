/*
 * Checks that the app's dependency graphs fill the injected fields of the App, of screens for a
 * stored account, and of the push notification helper. The tests run under the app's Robolectric
 * runner and share its one application. Other test classes reuse the public static helpers: field
 * reads a private field, and fragmentHost with createdIn brings a fragment up to onCreate. Within
 * a test the steps must run in order: first store the account, then build the user component, then
 * inject the screens that draw on it.
 */
package com.zalvono.dschat.injection;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.zalvono.dschat.App;
import com.zalvono.dschat.AppTestRunner;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.injection.component.UserComponent;
import com.zalvono.dschat.injection.module.UserModule;
import com.zalvono.dschat.ui.activity.MainActivity;
import com.zalvono.dschat.ui.activity.provider.ActivityComponentProvider;
import com.zalvono.dschat.ui.fragment.AdvancedSearchFragment;
import com.zalvono.dschat.util.PushNotificationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import java.lang.reflect.Field;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's object graphs: the App itself, the graph of a stored account for its screens, and the
 * push graph.
 */
@RunWith(AppTestRunner.class)
public class InjectionTest {

    /**
     * Walks from the runtime class up through each superclass, so a field declared on a base
     * presenter or activity is still found. The first class that declares the name wins; if no
     * class in the chain has it, NoSuchFieldException is thrown carrying the name.
     */
    public static Object field(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // Lets private and protected injected fields be read without getters.
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static FragmentActivity fragmentHost() {
        // setup() drives the bare activity through create, start and resume, so its fragment
        // manager is ready to commit transactions.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Runs the fragment up to onCreate (where the app's fragments inject themselves), without a view. */
    public static <F extends Fragment> F createdIn(FragmentActivity host, F fragment) {
        // commitNow runs the transaction synchronously, so injection can be checked as soon as
        // this returns. The CREATED cap stops the fragment after onCreate, so no view is inflated.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "under-test")
                .setMaxLifecycle(fragment, Lifecycle.State.CREATED).commitNow();
        return fragment;
    }

    static MyAccount storeAccount(App app) {
        // The account is written through a fresh PreferencesHelper, not the app's injected one;
        // the tests then rely on the app finding it when they build the user or push graph.
        MyAccount account = new MyAccount.Builder().account("alice").password("alice-pass")
                .baseUrl(HttpUrl.parse("http://127.0.0.1:9/")).build();
        new PreferencesHelper(app, new Gson()).setAccount(account);
        return account;
    }

    @Test
    public void appStartsInjected() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertNotNull(app.mConnectionStateManager);
        assertNotNull(app.mPreferencesHelper);
        assertNotNull(app.mPushCallBack);
        assertNotNull(app.mWorkManager);
        // App.getContext must hand back the very instance the runner created.
        assertSame(app, App.getContext());
        // No stored account: no user graph.
        assertNull(app.createUserComponent(app));
    }

    @Test
    public void storedAccountGraphInjectsScreens() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        MyAccount account = storeAccount(app);
        // Builds the user graph from a module holding the stored account. The assertSame below
        // shows that the App keeps this instance as its current user component, which the screens
        // injected next depend on.
        UserComponent user = app.createUserComponent(new UserModule(app, account));
        assertNotNull(user);
        assertSame(user, app.getUserComponent());

        // As MainActivity's provider does in onCreate.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        new ActivityComponentProvider().injectComponentTo(activity);
        // Each field is looked up by name and that name is the assertion message, so a renamed or
        // unfilled field fails naming itself.
        for (String name : new String[]{"mPresenter", "mAccountManager", "mPreferencesHelper", "mWorkManager"}) {
            assertNotNull(name, field(activity, name));
        }

        // Created in a host activity, the fragment injects itself through FragmentComponentProvider.
        AdvancedSearchFragment fragment = createdIn(fragmentHost(), new AdvancedSearchFragment());
        for (String name : new String[]{"mPresenter", "mPreferencesHelper", "mChannelAdapter", "mApiManager"}) {
            assertNotNull(name, field(fragment, name));
        }
        // The screens of one app share its singletons.
        assertSame(field(activity, "mPreferencesHelper"), field(fragment, "mPreferencesHelper"));
    }

    @Test
    public void pushGraphInjectsNotificationUtils() {
        App app = (App) RuntimeEnvironment.getApplication();
        storeAccount(app);
        // Constructing the utils is enough to fill its fields from the push component; a stored
        // account has to exist first.
        PushNotificationUtils utils = new PushNotificationUtils(app);
        assertNotNull(app.getPushComponent());
        assertNotNull(utils.databaseHelper);
        assertNotNull(utils.notificationHelper);
        assertNotNull(utils.accountManager);
        assertNotNull(utils.notificationVoList);
    }
}
