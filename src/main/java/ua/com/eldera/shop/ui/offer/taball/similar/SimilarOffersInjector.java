package ua.com.eldera.shop.ui.offer.taball.similar;

/**
 * injectFragment calls this at most once per fragment instance.
 */
public interface SimilarOffersInjector {
  void injectSimilarOffersFragment(SimilarOffersFragment fragment);
}
