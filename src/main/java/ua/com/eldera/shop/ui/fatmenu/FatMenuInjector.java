package ua.com.eldera.shop.ui.fatmenu;

/**
 * Called at most once per fragment instance, by the injectable base on attach.
 */
public interface FatMenuInjector {
    /**
     * The injectable base passes the fragment itself, cast to FatMenuFragment.
     */
    void inject(FatMenuFragment fragment);
}
