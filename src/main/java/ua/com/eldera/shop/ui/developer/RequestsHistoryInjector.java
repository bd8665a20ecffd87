/*
 * Hilt entry point in the fragment component; RequestsHistoryFragmentBase.inject calls it.
 */
package ua.com.eldera.shop.ui.developer;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface RequestsHistoryInjector {
  void inject(RequestsHistoryFragment fragment);
}
