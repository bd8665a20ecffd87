package ua.com.eldera.shop.ui.offer.tabvideos;

/**
 * Called once per fragment from HiltTabVideosFragment.injectOnce.
 */
public interface TabVideosInjector {
  void injectTabVideosFragment(TabVideosFragment tabVideosFragment);
}
