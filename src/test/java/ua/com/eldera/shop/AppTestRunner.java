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
 * process, without the WorkManager that an earlier test's app initialized (App.onCreate initializes it once), and its
 * process bears the package's name.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        TestEnvironment environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        Class<?> workManager = sandbox.getRobolectricClassLoader().loadClass("androidx.work.impl.WorkManagerImpl");
        for (String instance : new String[] {"sDefaultInstance", "sDelegatedInstance"}) {
            Field field = workManager.getDeclaredField(instance);
            field.setAccessible(true);
            field.set(null, null);
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // Android names the app's process after its package; WorkManager runs work only in that process.
        Object app = sandbox.getRobolectricClassLoader().loadClass("org.robolectric.RuntimeEnvironment")
                .getMethod("getApplication").invoke(null);
        Object info = app.getClass().getMethod("getApplicationInfo").invoke(app);
        info.getClass().getField("processName").set(info, app.getClass().getMethod("getPackageName").invoke(app));
    }
}
