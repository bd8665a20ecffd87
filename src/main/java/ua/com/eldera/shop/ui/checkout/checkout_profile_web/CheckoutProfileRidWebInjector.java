package ua.com.eldera.shop.ui.checkout.checkout_profile_web;

/**
 * Called from the base class's inject(), at most once per fragment instance.
 */
public interface CheckoutProfileRidWebInjector {
  void injectFragment(CheckoutProfileRidWebFragment fragment);
}
