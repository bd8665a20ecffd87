package ua.com.eldera.shop.ui.information.shops.details;

/** Injects the members of a {@link ShopDetailsFragment}. */
public interface ShopDetailsFragmentInjector {
  /**
   * The Hilt base class calls this once, guarded by its injected flag.
   */
  void injectShopDetailsFragment(ShopDetailsFragment fragment);
}
