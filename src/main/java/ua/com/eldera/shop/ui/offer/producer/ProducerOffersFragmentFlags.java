/*
 * Feature switch for the producer offers fragment, always reporting enabled.
 */
package ua.com.eldera.shop.ui.offer.producer;

public abstract class ProducerOffersFragmentFlags {
  public static boolean isEnabled() {
    return true;
  }
}
