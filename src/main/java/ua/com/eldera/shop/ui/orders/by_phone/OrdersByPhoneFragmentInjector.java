package ua.com.eldera.shop.ui.orders.by_phone;

/**
 * Called by the base class's injectOnce, at most once per fragment instance.
 */
public interface OrdersByPhoneFragmentInjector {
  void injectOrdersByPhoneFragment(OrdersByPhoneFragment ordersByPhoneFragment);
}
