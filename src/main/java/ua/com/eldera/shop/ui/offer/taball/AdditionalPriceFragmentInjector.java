package ua.com.eldera.shop.ui.offer.taball;

/**
 * c() must return an implementation of this for injectOnce to succeed.
 */
public interface AdditionalPriceFragmentInjector {
  void injectAdditionalPrice(AdditionalPriceFragment fragment);
}
