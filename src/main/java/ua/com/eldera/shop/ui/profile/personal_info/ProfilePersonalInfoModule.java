/*
 * Offers a static isEnabled check that returns true on every call.
 */
package ua.com.eldera.shop.ui.profile.personal_info;

public abstract class ProfilePersonalInfoModule {
  public static boolean isEnabled() {
    return true;
  }
}
