package ua.com.eldera.shop.ui.offer.services;

/**
 * The object from c() must implement this, or the cast in inject fails.
 */
public interface ServicesFragmentInjector {
  void injectServices(ServicesFragment fragment);
}
