package com.zalvono.dschat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric as the app's host. On a device the manifest's content providers (WorkManager's
 * start-up initializer, the context provider) start before Application.onCreate; Robolectric does
 * so only when its test environment is told to, which this runner does.
 * Each test is a new start of the program, a new process with its own WorkManager; Robolectric
 * keeps the first test's, bound to that test's App, in the static fields of WorkManager and of the
 * start-up initializer that creates it, so they are cleared. So is EventBus's: an event it handed
 * to the main looper as a test ended is dropped with that looper's queue, and its poster then
 * waits for it and delivers no later event to the main thread.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        String[][] statics = {{"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
                {"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance"},
                {"androidx.startup.AppInitializer", "sInstance"},
                {"org.greenrobot.eventbus.EventBus", "defaultInstance"}};
        for (String[] name : statics) {
            Field instance = sandbox.getRobolectricClassLoader().loadClass(name[0]).getDeclaredField(name[1]);
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
