package ua.com.eldera.shop;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.TestEnvironment;
import org.robolectric.internal.bytecode.Sandbox;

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

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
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
        // a message that an earlier test's background work posted after its loopers were reset (a frame of its dead
        // views, which would lay them out while this test's application isn't there yet)
        classes.loadClass("org.robolectric.shadows.ShadowPausedLooper").getMethod("resetLoopers").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // Android names the app's process after its package; WorkManager runs work only in that process.
        Object app = classes.loadClass("org.robolectric.RuntimeEnvironment")
                .getMethod("getApplication").invoke(null);
        Object info = app.getClass().getMethod("getApplicationInfo").invoke(app);
        info.getClass().getField("processName").set(info, app.getClass().getMethod("getPackageName").invoke(app));
    }
}
