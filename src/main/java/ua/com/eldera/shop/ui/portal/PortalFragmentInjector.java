package ua.com.eldera.shop.ui.portal;

public interface PortalFragmentInjector {
    /**
     * Called at most once per fragment instance, from the base class.
     */
    void inject(PortalFragment fragment);
}
