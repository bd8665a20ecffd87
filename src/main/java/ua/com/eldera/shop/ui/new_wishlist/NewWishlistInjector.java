package ua.com.eldera.shop.ui.new_wishlist;

/**
 * injectOnce casts to this type and passes the wishlist fragment.
 */
public interface NewWishlistInjector {
  void injectNewWishlist(NewWishlistFragment newWishlistFragment);
}
