package ua.com.eldera.shop.ui.online_payment;

/**
 * Called once per fragment from HiltOnlinePaymentFragment.inject.
 */
public interface OnlinePaymentInjector {
  void injectOnlinePaymentFragment(OnlinePaymentFragment onlinePaymentFragment);
}
