/*
 * Feature switch for the empty fit-size fragment, always reporting enabled.
 */
package ua.com.eldera.shop.ui.offer.fit_size.empty;

public abstract class OfferFitSizeEmptyFragmentFlags {
  public static boolean isEnabled() {
    return true;
  }
}
