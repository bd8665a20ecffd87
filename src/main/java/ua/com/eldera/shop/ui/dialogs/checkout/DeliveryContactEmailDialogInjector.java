package ua.com.eldera.shop.ui.dialogs.checkout;

/**
 * Injects {@link DeliveryContactEmailDialog} members.
 */
public interface DeliveryContactEmailDialogInjector {
  /**
   * Injects some members of the {@code caller} argument.
   */
  void injectDeliveryContactEmailDialog(DeliveryContactEmailDialog caller);
}
