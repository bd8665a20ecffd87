package ua.com.eldera.shop.ui.warranty.create;

/**
 * BaseWarrantyCreateReasonsFragment casts its component to this type, so that component must
 * implement it.
 */
public interface WarrantyCreateReasonsInjector {
    void injectReasonsFragment(WarrantyCreateReasonsFragment reasonsFragment);
}
