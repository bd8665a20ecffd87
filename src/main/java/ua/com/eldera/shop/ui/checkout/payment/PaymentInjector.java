package ua.com.eldera.shop.ui.checkout.payment;

/**
 * Called from the base class's injectOnce(), at most once per fragment instance.
 */
public interface PaymentInjector {
  void injectFragment(PaymentFragment fragment);
}
