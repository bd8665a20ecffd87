package ua.com.eldera.shop.ui.dialogs.checkout;

/**
 * Injects {@link DeliveryContactPhoneDialog} members.
 */
public interface DeliveryContactPhoneDialogInjector {
  /**
   * Injects some members of the {@code caller} argument.
   */
  void injectDeliveryContactPhoneDialog(DeliveryContactPhoneDialog caller);
}
