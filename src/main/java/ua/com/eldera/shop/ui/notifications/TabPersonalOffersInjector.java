package ua.com.eldera.shop.ui.notifications;

/**
 * injectOnce casts to this type and passes the offers tab.
 */
public interface TabPersonalOffersInjector {
  void injectTabPersonalOffers(TabPersonalOffersFragment tabPersonalOffersFragment);
}
