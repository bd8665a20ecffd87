/*
 * Declares the Hilt entry point, installed in the fragment component, that performs member
 * injection for this fragment.
 */
package ua.com.eldera.shop.ui.offer.taball.complaint;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface OfferComplaintInjector {
  void injectOfferComplaintFragment(OfferComplaintFragment fragment);
}
