package ua.com.eldera.shop.ui.offer.seller.offers;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * The result of generatedComponent() is cast to this, so the cast fails unless that object implements it.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface SellerOffersFragmentInjector {
  void injectSellerOffers(SellerOffersFragment fragment);
}
