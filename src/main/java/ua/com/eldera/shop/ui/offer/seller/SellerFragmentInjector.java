package ua.com.eldera.shop.ui.offer.seller;

/**
 * Called at most once per fragment instance, from the injectIfNeeded of its Hilt base class.
 */
public interface SellerFragmentInjector {
  /** Injects dependencies into the given injectee. */
  void injectSellerFragment(SellerFragment injectee);
}
