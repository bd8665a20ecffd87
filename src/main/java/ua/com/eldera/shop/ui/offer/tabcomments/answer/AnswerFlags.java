/*
 * Exposes a static switch whose isEnabled check always returns true.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.answer;

public abstract class AnswerFlags {
  public static boolean isEnabled() {
    return true;
  }
}
