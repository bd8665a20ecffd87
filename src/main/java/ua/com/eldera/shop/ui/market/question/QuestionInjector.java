package ua.com.eldera.shop.ui.market.question;

/**
 * injectOnce casts to this type and passes the question fragment.
 */
public interface QuestionInjector {
  void injectQuestion(QuestionFragment questionFragment);
}
