/*
 * Hilt entry point on the fragment component; its inject method fills the support fragment's
 * dependencies.
 */
package ua.com.eldera.shop.ui.support;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface SupportInjector {
  void inject(SupportFragment fragment);
}
