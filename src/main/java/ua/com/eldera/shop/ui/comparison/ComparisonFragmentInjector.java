package ua.com.eldera.shop.ui.comparison;

/**
 * ComparisonFragmentBase casts its component result to this type before injecting.
 */
public interface ComparisonFragmentInjector {
  void inject(ComparisonFragment fragment);
}
