/*
 * Holds one static check, isEnabled, which always returns true.
 */
package ua.com.eldera.shop.ui.checkout.contact_data;

public abstract class ContactDataHelper {
  public static boolean isEnabled() {
    return true;
  }
}
