/*
 * Entry point on the fragment component that field-injects a SectionFragment.
 */
package ua.com.eldera.shop.ui.section;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface SectionFragmentInjector {
  void inject(SectionFragment fragment);
}
