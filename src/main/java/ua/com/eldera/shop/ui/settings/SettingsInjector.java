/*
 * Hilt entry point on the fragment component; its inject method fills the settings fragment's
 * dependencies.
 */
package ua.com.eldera.shop.ui.settings;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface SettingsInjector {
  void inject(SettingsFragment fragment);
}
