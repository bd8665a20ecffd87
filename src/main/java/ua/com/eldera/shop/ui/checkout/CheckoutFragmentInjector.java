package ua.com.eldera.shop.ui.checkout;

/** Injector Interface for Hilt */
public interface CheckoutFragmentInjector {
  /**
   * Called at most once per fragment, from injectIfNeeded in CheckoutFragmentBase.
   */
  void inject(CheckoutFragment fragment);
}
