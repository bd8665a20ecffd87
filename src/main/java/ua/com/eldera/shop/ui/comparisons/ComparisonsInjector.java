package ua.com.eldera.shop.ui.comparisons;

/**
 * ComparisonsFragmentBase casts its component result to this type before injecting.
 */
public interface ComparisonsInjector {
  void inject(ComparisonsFragment fragment);
}
