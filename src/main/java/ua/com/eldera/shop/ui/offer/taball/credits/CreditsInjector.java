/*
 * Declares the Hilt entry point, installed in the fragment component, that injects this fragment's
 * members.
 */
package ua.com.eldera.shop.ui.offer.taball.credits;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface CreditsInjector {
  void injectCreditsFragment(CreditsFragment fragment);
}
