package ua.com.eldera.shop.ui.offer.size_chart;

/**
 * c() must return an implementation of this, or the cast in inject throws.
 */
public interface SizeChartFragmentInjector {
  void injectSizeChart(SizeChartFragment fragment);
}
