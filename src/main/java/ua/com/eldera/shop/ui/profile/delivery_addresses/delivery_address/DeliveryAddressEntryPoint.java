/*
 * Hilt entry point on the fragment component; HiltDeliveryAddressFragment.inject calls it to fill
 * DeliveryAddressFragment's members.
 */
package ua.com.eldera.shop.ui.profile.delivery_addresses.delivery_address;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface DeliveryAddressEntryPoint {
    public void inject(DeliveryAddressFragment delegate);
}
