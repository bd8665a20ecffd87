package ua.com.eldera.shop.ui.market.chats.chat.attachments;

/**
 * injectOnce casts to this type and passes the attachments fragment.
 */
public interface ChatAttachmentsInjector {
  void injectAttachments(MarketChatAttachmentsFragment chatAttachmentsFragment);
}
