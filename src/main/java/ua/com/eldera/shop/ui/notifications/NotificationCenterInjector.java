/*
 * Entry point in the fragment component through which a NotificationCenterFragment receives its
 * injected members.
 */
package ua.com.eldera.shop.ui.notifications;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface NotificationCenterInjector {
  void injectNotificationCenter(NotificationCenterFragment notificationCenterFragment);
}
