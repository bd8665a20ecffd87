/*
 * Offers a static isEnabled check that returns true on every call.
 */
package ua.com.eldera.shop.ui.profile.hobby;

public abstract class ProfileHobbyModule {
  public static boolean isEnabled() {
    return true;
  }
}
