package ua.com.eldera.shop.ui.wishlist;

/**
 * Called once per fragment instance, from the guarded injection method.
 */
public interface WishlistFragmentInjector {

  void inject(WishlistFragment uncastedFragment);
}
