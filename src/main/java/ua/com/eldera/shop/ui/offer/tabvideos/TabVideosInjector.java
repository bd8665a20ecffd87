/*
 * Entry point in the fragment component through which HiltTabVideosFragment injects the members of
 * a TabVideosFragment.
 */
package ua.com.eldera.shop.ui.offer.tabvideos;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface TabVideosInjector {
  void injectTabVideosFragment(TabVideosFragment tabVideosFragment);
}
