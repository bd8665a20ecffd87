package ua.com.eldera.shop.ui.web.survey;

/**
 * Called once per fragment instance, from the guarded injection method.
 */
public interface SurveyWebFragmentInjector {

  void inject(SurveyWebFragment uncastedFragment);
}
