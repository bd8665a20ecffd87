/*
 * Reports this feature as on, since isEnabled always returns true.
 */
package ua.com.eldera.shop.ui.order.warranty_cards;

public abstract class WarrantyCardsFeature  {

  public static boolean isEnabled() {
    return true;
  }
}
