/*
 * Entry point in the fragment component that fills the injected members of a
 * TabPersonalOffersFragment.
 */
package ua.com.eldera.shop.ui.notifications;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface TabPersonalOffersInjector {
  void injectTabPersonalOffers(TabPersonalOffersFragment tabPersonalOffersFragment);
}
