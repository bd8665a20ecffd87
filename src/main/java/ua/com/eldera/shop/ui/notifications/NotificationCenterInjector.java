package ua.com.eldera.shop.ui.notifications;

/**
 * injectOnce casts to this type and passes the notification center fragment.
 */
public interface NotificationCenterInjector {
  void injectNotificationCenter(NotificationCenterFragment notificationCenterFragment);
}
