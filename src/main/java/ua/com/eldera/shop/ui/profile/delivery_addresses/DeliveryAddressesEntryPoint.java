package ua.com.eldera.shop.ui.profile.delivery_addresses;

/**
 * HiltDeliveryAddressesFragment.inject() calls this once, passing the fragment itself.
 */
public interface DeliveryAddressesEntryPoint {
    public void inject(DeliveryAddressesFragment delegate);
}
