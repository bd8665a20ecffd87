/*
 * Offers a static isEnabled check that returns true on every call.
 */
package ua.com.eldera.shop.ui.profile.delete_account;

public abstract class DeleteAccountModule {
  public static boolean isEnabled() {
    return true;
  }
}
