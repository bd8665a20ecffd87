package ua.com.eldera.shop.ui.web;

/**
 * Called once per fragment instance, from the guarded injection method.
 */
public interface WebFragmentInjector {

  void inject(WebFragment uncastedFragment);
}
