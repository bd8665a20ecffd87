package ua.com.eldera.shop.ui.offer.fit_size.suited;

/**
 * Called at most once per fragment instance, by the injectIfNeeded of its Hilt base class.
 */
public interface OfferFitSizeSuitedFragmentInjector {
  /** Injects dependencies into the given injectee. */
  void injectOfferFitSizeSuitedFragment(OfferFitSizeSuitedFragment injectee);
}
