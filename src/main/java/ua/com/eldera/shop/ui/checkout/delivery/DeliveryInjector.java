package ua.com.eldera.shop.ui.checkout.delivery;

/**
 * Called from the base class's injectOnce(), at most once per fragment instance.
 */
public interface DeliveryInjector {
  void injectFragment(DeliveryFragment fragment);
}
