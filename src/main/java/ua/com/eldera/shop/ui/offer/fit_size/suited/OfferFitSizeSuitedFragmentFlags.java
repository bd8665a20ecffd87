/*
 * Feature switch for the suited fit-size fragment, always reporting enabled.
 */
package ua.com.eldera.shop.ui.offer.fit_size.suited;

public abstract class OfferFitSizeSuitedFragmentFlags {
  public static boolean isEnabled() {
    return true;
  }
}
