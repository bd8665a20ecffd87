/*
 * Hilt entry point in the fragment component whose inject fills WarrantyTicketFragment's members.
 */
package ua.com.eldera.shop.ui.warranty.tickets;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface WarrantyTicketFragmentInjector {

  void inject(WarrantyTicketFragment uncastedFragment);
}
