/*
 * Feature switch for the seller fragment, always reporting enabled.
 */
package ua.com.eldera.shop.ui.offer.seller;

public abstract class SellerFragmentFlags {
  public static boolean isEnabled() {
    return true;
  }
}
