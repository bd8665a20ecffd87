/*
 * Exposes a static switch whose isEnabled check always returns true.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.complaint;

public abstract class ComplaintFlags {
  public static boolean isEnabled() {
    return true;
  }
}
