/*
 * Feature switch for the wishlist screen; isEnabled always returns true.
 */
package ua.com.eldera.shop.ui.wishlist;

public abstract class WishlistFlags {
    public static boolean isEnabled() {
        return true;
    }
}
