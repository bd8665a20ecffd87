package ua.com.eldera.shop.ui.recommendation;

/**
 * Receives the concrete fragment, at most once per instance.
 */
public interface RecommendationInjector {
  void inject(RecommendationFragment fragment);
}
