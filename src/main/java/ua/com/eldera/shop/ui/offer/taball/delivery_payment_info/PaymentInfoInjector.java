package ua.com.eldera.shop.ui.offer.taball.delivery_payment_info;

/**
 * injectFragment calls this at most once per fragment instance.
 */
public interface PaymentInfoInjector {
  void injectPaymentInfoFragment(PaymentInfoFragment fragment);
}
