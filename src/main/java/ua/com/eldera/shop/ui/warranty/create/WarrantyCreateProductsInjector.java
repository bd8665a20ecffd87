package ua.com.eldera.shop.ui.warranty.create;

/**
 * BaseWarrantyCreateProductsFragment casts its component to this type, so that component must
 * implement it.
 */
public interface WarrantyCreateProductsInjector {
    void injectProductsFragment(WarrantyCreateProductsFragment productsFragment);
}
