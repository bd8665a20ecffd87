package ua.com.eldera.shop.ui.verify_phone;

/**
 * Called at most once per fragment by the base class.
 */
public interface VerifyPhoneInjector {
  void inject(VerifyPhoneFragment fragment);
}
