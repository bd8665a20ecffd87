/*
 * Exposes a static switch whose isEnabled check always returns true.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.attachments;

public abstract class AttachmentsFlags {
  public static boolean isEnabled() {
    return true;
  }
}
