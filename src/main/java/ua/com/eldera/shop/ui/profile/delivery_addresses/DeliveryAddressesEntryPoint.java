/*
 * Hilt entry point on the fragment component; HiltDeliveryAddressesFragment.inject uses it to fill
 * DeliveryAddressesFragment's members.
 */
package ua.com.eldera.shop.ui.profile.delivery_addresses;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface DeliveryAddressesEntryPoint {
    public void inject(DeliveryAddressesFragment delegate);
}
