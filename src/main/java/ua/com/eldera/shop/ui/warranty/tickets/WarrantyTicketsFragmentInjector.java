package ua.com.eldera.shop.ui.warranty.tickets;

/**
 * Called once per fragment instance, from the guarded injection method.
 */
public interface WarrantyTicketsFragmentInjector {

  void inject(WarrantyTicketsFragment uncastedFragment);
}
