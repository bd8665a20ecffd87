package ua.com.eldera.shop.ui.checkout.contact_data;

/**
 * Called from the base class's inject(), at most once per fragment instance.
 */
public interface ContactDataInjector {
  void injectFragment(ContactDataFragment fragment);
}
