package ua.com.eldera.shop.ui.order.change_recipient;

/**
 * Called once per fragment from HiltOrderChangeRecipientFragment.inject.
 */
public interface OrderChangeRecipientInjector {
  void injectOrderChangeRecipientFragment(OrderChangeRecipientFragment orderChangeRecipientFragment);
}
