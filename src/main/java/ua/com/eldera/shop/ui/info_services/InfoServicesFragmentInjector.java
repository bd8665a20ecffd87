/*
 * Declares a Hilt entry point, installed in FragmentComponent, whose one method injects members
 * into a given InfoServicesFragment.
 */
package ua.com.eldera.shop.ui.info_services;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injects the members of an {@link InfoServicesFragment}. */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface InfoServicesFragmentInjector {
  void injectInfoServicesFragment(InfoServicesFragment fragment);
}
