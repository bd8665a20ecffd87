/*
 * Hilt entry point installed in the fragment component; DiscountHiltFragment casts its component
 * to this and calls injectDiscountFragment once on attach.
 */
package ua.com.eldera.shop.ui.discount;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * Injector for ua.com.eldera.shop.ui.discount.DiscountFragment.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface DiscountFragmentInjector {
	void injectDiscountFragment(DiscountFragment fragment);
}
