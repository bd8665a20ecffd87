package ua.com.eldera.shop.ui.offer.tabcomments.complaint;

/**
 * Called at most once per fragment, from its base class's injectOnce.
 */
public interface ComplaintInjector {
  void inject(ComplaintFragment fragment);
}
