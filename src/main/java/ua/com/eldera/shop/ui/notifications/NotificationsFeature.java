/*
 * Reports the notifications feature as enabled: isEnabled always returns true.
 */
package ua.com.eldera.shop.ui.notifications;

public abstract class NotificationsFeature {

  public static boolean isEnabled() {
    return true;
  }
}
