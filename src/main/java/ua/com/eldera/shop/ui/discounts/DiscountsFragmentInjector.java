/*
 * Fragment-component entry point whose method DiscountsHiltFragment calls once on attach to inject
 * a DiscountsFragment.
 */
package ua.com.eldera.shop.ui.discounts;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * Injector for ua.com.eldera.shop.ui.discounts.DiscountsFragment.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface DiscountsFragmentInjector {
	void injectDiscountsFragment(DiscountsFragment fragment);
}
