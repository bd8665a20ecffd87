package ua.com.eldera.shop.ui.home.splash;

/** Injects the members of a {@link SplashFragment}. */
public interface SplashFragmentInjector {
  /**
   * The Hilt base class calls this once, guarded by its injected flag.
   */
  void injectSplashFragment(SplashFragment fragment);
}
