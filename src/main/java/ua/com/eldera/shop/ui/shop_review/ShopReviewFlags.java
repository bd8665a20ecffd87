/*
 * Marks the shop review feature as on: isEnabled returns true unconditionally.
 */
package ua.com.eldera.shop.ui.shop_review;

public abstract class ShopReviewFlags {
  public static boolean isEnabled() { return true; }
}
