package ua.com.eldera.shop.ui.offer.tabcomments.attachments;

/**
 * Called at most once per fragment, from its base class's injectOnce.
 */
public interface AttachmentsInjector {
  void inject(AttachmentsFragment fragment);
}
