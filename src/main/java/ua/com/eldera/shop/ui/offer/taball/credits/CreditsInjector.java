package ua.com.eldera.shop.ui.offer.taball.credits;

/**
 * injectFragment calls this at most once per fragment instance.
 */
public interface CreditsInjector {
  void injectCreditsFragment(CreditsFragment fragment);
}
