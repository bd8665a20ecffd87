package ua.com.eldera.shop.ui.promotion.registration;

/**
 * Called once per fragment instance, from injectOnce.
 */
public interface PromotionRegistrationInjector {
  void inject(PromotionRegistrationFragment fragment);
}
