package ua.com.eldera.shop.ui.promotion.registration.pick_order_number;

/**
 * Receives the concrete fragment, at most once per instance.
 */
public interface PickOrderNumberInjector {
  void inject(PickOrderNumberFragment fragment);
}
