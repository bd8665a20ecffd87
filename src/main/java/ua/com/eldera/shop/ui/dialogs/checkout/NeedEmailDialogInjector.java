package ua.com.eldera.shop.ui.dialogs.checkout;

/**
 * Injects {@link NeedEmailDialog} members.
 */
public interface NeedEmailDialogInjector {
  /**
   * Injects some members of the {@code caller} argument.
   */
  void injectNeedEmailDialog(NeedEmailDialog caller);
}
