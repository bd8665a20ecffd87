package ua.com.eldera.shop.ui.comments.tab_seller_reviews;

/**
 * TabSellerReviewsFragmentBase casts its component result to this type before injecting.
 */
public interface TabSellerReviewsInjector {
  void inject(TabSellerReviewsFragment fragment);
}
