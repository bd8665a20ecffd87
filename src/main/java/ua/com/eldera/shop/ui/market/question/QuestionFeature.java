/*
 * Reports the question feature as enabled: isEnabled always returns true.
 */
package ua.com.eldera.shop.ui.market.question;

public abstract class QuestionFeature {

  public static boolean isEnabled() {
    return true;
  }
}
