package ua.com.eldera.shop.ui.notifications;

/**
 * injectOnce casts to this type and passes the notifications tab.
 */
public interface TabNotificationsInjector {
  void injectTabNotifications(TabNotificationsFragment tabNotificationsFragment);
}
