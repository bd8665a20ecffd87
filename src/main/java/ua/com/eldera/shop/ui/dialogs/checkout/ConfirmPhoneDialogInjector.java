package ua.com.eldera.shop.ui.dialogs.checkout;

/**
 * Injects {@link ConfirmPhoneDialog} members.
 */
public interface ConfirmPhoneDialogInjector {
  /**
   * Injects some members of the {@code caller} argument.
   */
  void injectConfirmPhoneDialog(ConfirmPhoneDialog caller);
}
