package ua.com.eldera.shop.ui.offer.tabcomments.new_comment;

/**
 * Called at most once per fragment, from its base class's injectOnce.
 */
public interface NewCommentInjector {
  void inject(NewCommentFragment fragment);
}
