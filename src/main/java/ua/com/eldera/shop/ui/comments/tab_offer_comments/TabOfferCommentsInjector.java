package ua.com.eldera.shop.ui.comments.tab_offer_comments;

/**
 * TabOfferCommentsFragmentBase casts its component result to this type before injecting.
 */
public interface TabOfferCommentsInjector {
  void inject(TabOfferCommentsFragment fragment);
}
