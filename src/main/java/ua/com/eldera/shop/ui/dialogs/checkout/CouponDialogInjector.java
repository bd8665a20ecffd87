package ua.com.eldera.shop.ui.dialogs.checkout;

/**
 * Injects {@link CouponDialog} members.
 */
public interface CouponDialogInjector {
  /**
   * Injects some members of the {@code caller} argument.
   */
  void injectCouponDialog(CouponDialog caller);
}
