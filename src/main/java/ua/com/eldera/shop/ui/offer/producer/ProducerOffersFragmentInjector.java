package ua.com.eldera.shop.ui.offer.producer;

/**
 * Invoked at most once per fragment instance, from the injectIfNeeded of its Hilt base class.
 */
public interface ProducerOffersFragmentInjector {
  /** Injects dependencies into the given injectee. */
  void injectProducerOffersFragment(ProducerOffersFragment injectee);
}
