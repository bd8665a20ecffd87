/*
 * Hilt entry point on the fragment component. The fragment base's inject() calls it once per
 * fragment instance.
 */
package ua.com.eldera.shop.ui.order.warranty_cards;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface WarrantyCardsFragmentInjector {
  void injectWarrantyCardsFragment(WarrantyCardsFragment warrantyCardsFragment);
}
