package ua.com.eldera.shop.ui.fit_profiles;

/**
 * Called at most once per fragment instance, by the injectable base on attach.
 */
public interface FitProfilesInjector {
    /**
     * Receives the fragment itself, cast from the injectable base.
     */
    void inject(FitProfilesFragment fragment);
}
