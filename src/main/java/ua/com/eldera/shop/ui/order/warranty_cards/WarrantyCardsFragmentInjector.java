package ua.com.eldera.shop.ui.order.warranty_cards;

/**
 * Called by the base class's injectOnce, at most once per fragment instance.
 */
public interface WarrantyCardsFragmentInjector {
  void injectWarrantyCardsFragment(WarrantyCardsFragment warrantyCardsFragment);
}
