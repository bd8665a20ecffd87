package ua.com.eldera.shop.ui.offer.seller.offers;

/**
 * The result of c() is cast to this, so the cast fails unless that object implements it.
 */
public interface SellerOffersFragmentInjector {
  void injectSellerOffers(SellerOffersFragment fragment);
}
