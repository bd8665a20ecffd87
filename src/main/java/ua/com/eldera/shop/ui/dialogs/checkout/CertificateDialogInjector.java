package ua.com.eldera.shop.ui.dialogs.checkout;

/**
 * Injects {@link CertificateDialog} members.
 */
public interface CertificateDialogInjector {
  /**
   * Injects some members of the {@code caller} argument.
   */
  void injectCertificateDialog(CertificateDialog caller);
}
