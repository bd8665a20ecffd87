package ua.com.eldera.shop.ui.notifications;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injector Interface for Hilt */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface NotificationsFragmentInjector {
  /**
   * Called at most once per fragment, from inject in BaseListFragment.
   */
  void inject(NotificationsFragment fragment);
}
