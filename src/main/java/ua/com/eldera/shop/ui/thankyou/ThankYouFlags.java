/*
 * Marks the thank-you feature as on: isEnabled returns true unconditionally.
 */
package ua.com.eldera.shop.ui.thankyou;

public abstract class ThankYouFlags {
  public static boolean isEnabled() { return true; }
}
