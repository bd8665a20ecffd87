package ua.com.eldera.shop.ui.checkout.delivery.pickups;

/**
 * Called from the base class's inject(), at most once per fragment instance.
 */
public interface PickupsInjector {
  void injectFragment(PickupsFragment fragment);
}
