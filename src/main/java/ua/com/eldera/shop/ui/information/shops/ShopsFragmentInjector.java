package ua.com.eldera.shop.ui.information.shops;

/** Injects the members of a {@link ShopsFragment}. */
public interface ShopsFragmentInjector {
  /**
   * The Hilt base class calls this once, guarded by its injected flag.
   */
  void injectShopsFragment(ShopsFragment fragment);
}
