package ua.com.eldera.shop.ui;

/**
 * InjectableActivity casts the object from c() to this type before injecting.
 */
public interface MainActivityInjector {
    void injectMainActivity(MainActivity mainActivity);
}
