package ua.com.eldera.shop.ui.more;

/**
 * injectOnce casts to this type and passes the more fragment.
 */
public interface MoreInjector {
  void injectMore(MoreFragment moreFragment);
}
