package ua.com.eldera.shop.ui.offer.tab_set;

/**
 * The value from c() is cast to this interface before injectTabSet is called.
 */
public interface TabSetFragmentInjector {
  void injectTabSet(TabSetFragment fragment);
}
