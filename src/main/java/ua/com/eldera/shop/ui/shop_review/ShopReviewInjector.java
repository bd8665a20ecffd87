package ua.com.eldera.shop.ui.shop_review;

/**
 * Called at most once per fragment, from the base class guard.
 */
public interface ShopReviewInjector {
  void inject(ShopReviewFragment fragment);
}
