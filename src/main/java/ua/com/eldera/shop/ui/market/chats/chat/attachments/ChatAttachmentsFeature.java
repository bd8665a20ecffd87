/*
 * Reports the chat-attachments feature as enabled: isEnabled always returns true.
 */
package ua.com.eldera.shop.ui.market.chats.chat.attachments;

public abstract class ChatAttachmentsFeature {

  public static boolean isEnabled() {
    return true;
  }
}
