package ua.com.eldera.shop.ui.guide;

/**
 * Called at most once per fragment instance, by the injectable base on attach.
 */
public interface GuideInjector {
    /**
     * Receives the fragment itself, cast from the injectable base.
     */
    void inject(GuideFragment fragment);
}
