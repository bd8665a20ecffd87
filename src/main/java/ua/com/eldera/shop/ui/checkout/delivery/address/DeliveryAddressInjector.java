package ua.com.eldera.shop.ui.checkout.delivery.address;

/**
 * Called from the base class's inject(), at most once per fragment instance.
 */
public interface DeliveryAddressInjector {
  void injectFragment(DeliveryAddressFragment fragment);
}
