package ua.com.eldera.shop.ui.cart;

/** Injector Interface for Hilt */
public interface CartFragmentInjector {
  /**
   * Called at most once per fragment, from injectIfNeeded in CartFragmentBase.
   */
  void inject(CartFragment fragment);
}
