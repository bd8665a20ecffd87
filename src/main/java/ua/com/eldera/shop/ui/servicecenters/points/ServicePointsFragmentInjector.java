/*
 * Entry point on the fragment component that field-injects a ServicePointsFragment instance.
 */
package ua.com.eldera.shop.ui.servicecenters.points;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ServicePointsFragmentInjector {
  void inject(ServicePointsFragment fragment);
}
