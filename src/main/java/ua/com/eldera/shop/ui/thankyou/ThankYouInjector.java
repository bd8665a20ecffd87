package ua.com.eldera.shop.ui.thankyou;

/**
 * Invoked at most once per fragment by the base class.
 */
public interface ThankYouInjector {
  void inject(ThankYouFragment fragment);
}
