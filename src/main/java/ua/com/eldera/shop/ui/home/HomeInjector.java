package ua.com.eldera.shop.ui.home;

/**
 * Called at most once per fragment instance, by the injectable base on attach.
 */
public interface HomeInjector {
    /**
     * Receives the fragment itself, cast from the injectable base.
     */
    void inject(HomeFragment fragment);
}
