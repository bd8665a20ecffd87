package ua.com.eldera.shop.ui.developer;

/**
 * DeeplinksFragmentBase casts its component result to this type before injecting.
 */
public interface DeeplinksInjector {
  void inject(DeeplinksFragment fragment);
}
