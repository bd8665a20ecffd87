package ua.com.eldera.shop.ui.offer.size_chart;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * generatedComponent() must return an implementation of this, or the cast in inject throws.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface SizeChartFragmentInjector {
  void injectSizeChart(SizeChartFragment fragment);
}
