package ua.com.eldera.shop.ui.offer;

public abstract class OfferFragmentFlags {
  /**
   * Always returns true; there is no state or argument that could turn it off.
   */
  public static boolean isEnabled() {
    return true;
  }
}
