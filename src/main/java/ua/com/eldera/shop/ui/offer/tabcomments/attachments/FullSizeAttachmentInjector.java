package ua.com.eldera.shop.ui.offer.tabcomments.attachments;

/**
 * Called at most once per fragment, from its base class's injectOnce.
 */
public interface FullSizeAttachmentInjector {
  void inject(FullSizeAttachmentFragment fragment);
}
