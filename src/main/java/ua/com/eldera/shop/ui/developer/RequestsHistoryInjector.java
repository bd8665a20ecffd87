package ua.com.eldera.shop.ui.developer;

/**
 * RequestsHistoryFragmentBase casts its component result to this type before injecting.
 */
public interface RequestsHistoryInjector {
  void inject(RequestsHistoryFragment fragment);
}
