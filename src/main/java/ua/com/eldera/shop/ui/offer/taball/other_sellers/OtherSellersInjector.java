package ua.com.eldera.shop.ui.offer.taball.other_sellers;

/**
 * injectFragment calls this at most once per fragment instance.
 */
public interface OtherSellersInjector {
  void injectOtherSellersFragment(OtherSellersFragment fragment);
}
