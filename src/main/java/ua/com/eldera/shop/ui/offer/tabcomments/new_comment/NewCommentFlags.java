/*
 * Exposes a static switch whose isEnabled check always returns true.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.new_comment;

public abstract class NewCommentFlags {
  public static boolean isEnabled() {
    return true;
  }
}
