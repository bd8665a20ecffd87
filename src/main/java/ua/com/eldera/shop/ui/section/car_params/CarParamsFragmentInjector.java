/*
 * Entry point on the fragment component that field-injects a CarParamsFragment instance.
 */
package ua.com.eldera.shop.ui.section.car_params;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface CarParamsFragmentInjector {
  void inject(CarParamsFragment fragment);
}
