package ua.com.eldera.shop.ui.order.complaint;

/**
 * Called once per fragment from HiltOrderComplaintFragment.inject.
 */
public interface OrderComplaintInjector {
  void injectOrderComplaintFragment(OrderComplaintFragment orderComplaintFragment);
}
