package ua.com.eldera.shop.ui.parcel_search;

public interface ParcelSearchFragmentInjector {
    /**
     * Called at most once per fragment instance, from the base class.
     */
    void inject(ParcelSearchFragment fragment);
}
