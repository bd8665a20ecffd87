package ua.com.eldera.shop.ui.order;

/**
 * Called once per fragment from HiltOrderFragment.inject.
 */
public interface OrderFragmentInjector {
  void injectOrderFragment(OrderFragment orderFragment);
}
