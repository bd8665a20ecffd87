/*
 * Reports the new wishlist feature as enabled: isEnabled always returns true.
 */
package ua.com.eldera.shop.ui.new_wishlist;

public abstract class NewWishlistFeature {

  public static boolean isEnabled() {
    return true;
  }
}
