package ua.com.eldera.shop.ui.offer;

/**
 * Called at most once per fragment instance, from the injectIfNeeded of its Hilt base class.
 */
public interface OfferFragmentInjector {
  /** Injects dependencies into the given injectee. */
  void injectOfferFragment(OfferFragment injectee);
}
