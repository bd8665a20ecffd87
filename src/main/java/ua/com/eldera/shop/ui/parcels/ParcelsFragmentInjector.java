package ua.com.eldera.shop.ui.parcels;

public interface ParcelsFragmentInjector {
    /**
     * Called at most once per fragment instance, from the base class.
     */
    void inject(ParcelsFragment fragment);
}
