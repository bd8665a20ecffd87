package ua.com.eldera.shop.ui.offer.fit_size.empty;

/**
 * Called once per fragment instance, from the injectIfNeeded of its Hilt base class.
 */
public interface OfferFitSizeEmptyFragmentInjector {
  /** Injects dependencies into the given injectee. */
  void injectOfferFitSizeEmptyFragment(OfferFitSizeEmptyFragment injectee);
}
