package ua.com.eldera.shop.ui.support;

/**
 * The base class guard invokes this at most once per fragment.
 */
public interface SupportInjector {
  void inject(SupportFragment fragment);
}
