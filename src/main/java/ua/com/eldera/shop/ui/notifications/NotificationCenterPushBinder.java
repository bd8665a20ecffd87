/*
 * Puts a PushManager straight into the pushManager field of a NotificationCenterFragment, which
 * needs that field to be visible within this package.
 */
package ua.com.eldera.shop.ui.notifications;

import ua.com.eldera.shop.manager.PushManager;

public abstract class NotificationCenterPushBinder {
  public static void bindPushManager(NotificationCenterFragment instance, PushManager impl) {
    instance.pushManager = impl;
  }
}
