package ua.com.eldera.shop.ui.page;

public interface PageFragmentInjector {
    /**
     * Called at most once per fragment instance, from the base class.
     */
    void inject(PageFragment fragment);
}
