package ua.com.eldera.shop.ui.recent;

/**
 * Receives the concrete fragment, at most once per instance.
 */
public interface RecentFragmentInjector {
  void inject(RecentFragment fragment);
}
