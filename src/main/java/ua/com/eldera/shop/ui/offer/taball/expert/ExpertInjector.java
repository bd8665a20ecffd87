package ua.com.eldera.shop.ui.offer.taball.expert;

/**
 * injectFragment calls this at most once per fragment instance.
 */
public interface ExpertInjector {
  void injectExpertFragment(ExpertFragment fragment);
}
