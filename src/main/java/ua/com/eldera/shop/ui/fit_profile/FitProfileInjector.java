package ua.com.eldera.shop.ui.fit_profile;

/**
 * Called at most once per fragment instance, by the injectable base on attach.
 */
public interface FitProfileInjector {
    /**
     * Receives the fragment itself, cast from the injectable base.
     */
    void inject(FitProfileFragment fragment);
}
