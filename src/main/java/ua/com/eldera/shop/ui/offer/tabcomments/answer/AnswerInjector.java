package ua.com.eldera.shop.ui.offer.tabcomments.answer;

/**
 * Called at most once per fragment, from its base class's injectOnce.
 */
public interface AnswerInjector {
  void inject(AnswerFragment fragment);
}
