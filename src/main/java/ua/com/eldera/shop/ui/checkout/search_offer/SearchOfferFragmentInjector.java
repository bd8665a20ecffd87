package ua.com.eldera.shop.ui.checkout.search_offer;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * SearchOfferFragmentBase.inject() casts the result of generatedComponent() to this type.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface SearchOfferFragmentInjector {
    void injectSearchOffer(SearchOfferFragment searchOfferFragment);
}
