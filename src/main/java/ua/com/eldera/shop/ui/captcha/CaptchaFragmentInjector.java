package ua.com.eldera.shop.ui.captcha;

/** Injector Interface for Hilt */
public interface CaptchaFragmentInjector {
  /**
   * Called at most once per fragment, from injectIfNeeded in CaptchaFragmentBase.
   */
  void inject(CaptchaFragment fragment);
}
