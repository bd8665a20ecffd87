/*
 * Offers a static isEnabled check that returns true on every call.
 */
package ua.com.eldera.shop.ui.profile.pets;

public abstract class ProfilePetsModule {
  public static boolean isEnabled() {
    return true;
  }
}
