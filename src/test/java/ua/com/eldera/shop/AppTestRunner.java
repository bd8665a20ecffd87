package ua.com.eldera.shop;

import android.app.Instrumentation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import javax.inject.Named;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.android.internal.RoboMonitoringInstrumentation;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.internal.TestEnvironment;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.inject.Injector;

/**
 * Robolectric as the app's host: like Android, it installs the manifest's content providers before the application's
 * onCreate (Firebase starts in one), which Robolectric does only when told; each test's app starts as in a new
 * process: without the WorkManager that an earlier test's app initialized (App.onCreate initializes it once) or the
 * snackbar queue that it left, with the
 * debounced click listeners' shared flags as a new process has them, and in a process that bears the package's name.
 * Like Android's runtime, the process has a default handler for uncaught errors, which reports them (Crashlytics' handler
 * hands each error on to the one it found).
 */
public class AppTestRunner extends RobolectricTestRunner {

    // one for all the app's tests, so that they share their sandboxes
    private static final Injector INJECTOR = defaultInjector().bind(AndroidSandbox.TestEnvironmentSpec.class,
            new AndroidSandbox.TestEnvironmentSpec(Environment.class)).build();

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass, INJECTOR);
    }

    /**
     * Robolectric's setup, except that the main looper isn't idled before the process's ActivityThread exists: an
     * earlier test's background work (its coroutines, OkHttp callbacks) goes on and may post to the main looper after
     * setup has reset it, and such a message (a frame of that test's views) would run against no application. It runs
     * instead with the test's first idle, once the application is there, as the later ones do.
     */
    public static class Environment extends AndroidTestEnvironment {
        public Environment(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
            super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
        }

        @Override
        protected Instrumentation pickInstrumentation() {
            return new RoboMonitoringInstrumentation() {
                @Override
                public void waitForIdleSync() {
                    if (RuntimeEnvironment.getActivityThread() != null) {
                        super.waitForIdleSync();
                    }
                }
            };
        }
    }

    private static final String[] DEBOUNCED_LISTENERS = {
        "app.ui.listeners.SingleClickListener", "app.ui.listeners.MenuItemSingleClickListener",
        "ua.com.eldera.shop.ui.base.listener.DebouncingOnClickListener", "ua.com.eldera.shop.utils.DebouncingOnClickListener",
    };

    private static void setStatic(ClassLoader classes, String className, String name, Object value) throws Exception {
        Field field = classes.loadClass(className).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        TestEnvironment environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        ClassLoader classes = sandbox.getRobolectricClassLoader();
        for (String instance : new String[] {"sDefaultInstance", "sDelegatedInstance"}) {
            setStatic(classes, "androidx.work.impl.WorkManagerImpl", instance, null);
        }
        // the snackbar queue, whose shown snackbar of an earlier test would never time out and hold back every later one
        setStatic(classes, "com.google.android.material.snackbar.SnackbarManager", "snackbarManager", null);
        // the debounced click listeners' shared flag, which an earlier test may have left off
        for (String listener : DEBOUNCED_LISTENERS) {
            setStatic(classes, listener, "enabled", true);
        }
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                System.err.println("Uncaught in " + thread.getName() + ":");
                error.printStackTrace();
            });
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // Android names the app's process after its package; WorkManager runs work only in that process.
        Object app = classes.loadClass("org.robolectric.RuntimeEnvironment")
                .getMethod("getApplication").invoke(null);
        Object info = app.getClass().getMethod("getApplicationInfo").invoke(app);
        info.getClass().getField("processName").set(info, app.getClass().getMethod("getPackageName").invoke(app));
    }
}
