package ua.com.eldera.shop.ui.warranty.create;

/**
 * BaseWarrantyCreateFragment casts its component to this type, so that component must implement
 * it.
 */
public interface WarrantyCreateFragmentInjector {
    void injectCreateFragment(WarrantyCreateFragment createFragment);
}
