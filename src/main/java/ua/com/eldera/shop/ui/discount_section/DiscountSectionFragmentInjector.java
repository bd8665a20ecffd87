/*
 * Hilt entry point in the fragment component; DiscountSectionHiltFragment casts the generated
 * component to it and injects the fragment once on attach.
 */
package ua.com.eldera.shop.ui.discount_section;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * Injector for ua.com.eldera.shop.ui.discount_section.DiscountSectionFragment.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface DiscountSectionFragmentInjector {
	void injectDiscountSectionFragment(DiscountSectionFragment fragment);
}
