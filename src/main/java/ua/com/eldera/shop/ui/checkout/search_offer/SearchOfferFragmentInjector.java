package ua.com.eldera.shop.ui.checkout.search_offer;

/**
 * SearchOfferFragmentBase.inject() casts the result of c() to this type.
 */
public interface SearchOfferFragmentInjector {
    void injectSearchOffer(SearchOfferFragment searchOfferFragment);
}
