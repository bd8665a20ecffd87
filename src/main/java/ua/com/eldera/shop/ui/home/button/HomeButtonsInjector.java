package ua.com.eldera.shop.ui.home.button;

public interface HomeButtonsInjector {
    /**
     * Called at most once per fragment instance, by HomeButtonInjectableFragment on attach.
     */
    void inject(HomeButtonsFragment fragment);
}
