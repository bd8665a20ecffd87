package ua.com.eldera.shop.ui.orders;

/**
 * Called by the base class's injectOnce, at most once per fragment instance.
 */
public interface OrdersFragmentInjector {
  void injectOrdersFragment(OrdersFragment ordersFragment);
}
