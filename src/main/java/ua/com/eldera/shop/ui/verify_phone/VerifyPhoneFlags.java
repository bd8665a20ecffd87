/*
 * Marks the phone verification feature as on: isEnabled returns true unconditionally.
 */
package ua.com.eldera.shop.ui.verify_phone;

public abstract class VerifyPhoneFlags {
  public static boolean isEnabled() { return true; }
}
