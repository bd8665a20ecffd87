package ua.com.eldera.shop.utils;

/**
 * Logger of one class: writes to the system log under the class's simple name as its tag.
 */
public class Log {

    private final String mTag;

    public Log(Class<?> owner) {
        mTag = owner.getSimpleName();
    }

    public void e(String message) {
        android.util.Log.e(mTag, message);
    }

    public void i(String message) {
        android.util.Log.i(mTag, message);
    }
}
