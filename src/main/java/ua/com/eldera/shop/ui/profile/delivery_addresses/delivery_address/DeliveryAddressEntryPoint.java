package ua.com.eldera.shop.ui.profile.delivery_addresses.delivery_address;

/**
 * HiltDeliveryAddressFragment.inject() calls this once, passing the fragment itself.
 */
public interface DeliveryAddressEntryPoint {
    public void inject(DeliveryAddressFragment delegate);
}
