/*
 * Entry point in the fragment component that RecentFragmentBase.inject uses to inject
 * RecentFragment.
 */
package ua.com.eldera.shop.ui.recent;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface RecentFragmentInjector {
  void inject(RecentFragment fragment);
}
