package ua.com.eldera.shop.ui.offer.taball;

/**
 * The value from c() is cast to this, so it must implement injectTabAll.
 */
public interface TabAllFragmentInjector {
  void injectTabAll(TabAllFragment fragment);
}
