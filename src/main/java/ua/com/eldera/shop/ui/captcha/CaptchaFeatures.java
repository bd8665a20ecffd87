/*
 * Holds a single static check, isEnabled, which returns true on every call.
 */
package ua.com.eldera.shop.ui.captcha;

public abstract class CaptchaFeatures {

  public static boolean isEnabled() {
    return true;
  }
}
