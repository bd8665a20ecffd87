/*
 * Entry point on the fragment component that field-injects a ServiceCentresFragment when the
 * fragment attaches.
 */
package ua.com.eldera.shop.ui.servicecenters.centres;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ServiceCentresFragmentInjector {
  void inject(ServiceCentresFragment fragment);
}
