package ua.com.eldera.shop.ui.promotions;

/**
 * Receives the concrete fragment, at most once per instance.
 */
public interface PromotionsInjector {
  void inject(PromotionsFragment fragment);
}
