/*
 * Entry point in the fragment component used to inject a MoreFragment.
 */
package ua.com.eldera.shop.ui.more;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface MoreInjector {
  void injectMore(MoreFragment moreFragment);
}
