/*
 * Entry point in the fragment component that fills the injected members of a
 * MarketChatAttachmentsFragment.
 */
package ua.com.eldera.shop.ui.market.chats.chat.attachments;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ChatAttachmentsInjector {
  void injectAttachments(MarketChatAttachmentsFragment chatAttachmentsFragment);
}
