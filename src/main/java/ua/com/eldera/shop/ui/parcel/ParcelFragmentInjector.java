package ua.com.eldera.shop.ui.parcel;

public interface ParcelFragmentInjector {
    /**
     * Called at most once per fragment instance, from the base class.
     */
    void inject(ParcelFragment fragment);
}
