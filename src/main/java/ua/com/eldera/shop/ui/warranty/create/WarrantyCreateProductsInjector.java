/*
 * Fragment-component entry point; BaseWarrantyCreateProductsFragment casts its component to this
 * type and calls injectProductsFragment with itself.
 */
package ua.com.eldera.shop.ui.warranty.create;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface WarrantyCreateProductsInjector {
    void injectProductsFragment(WarrantyCreateProductsFragment productsFragment);
}
