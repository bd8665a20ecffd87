package ua.com.eldera.shop.ui.developer;

/**
 * DeveloperFragmentBase casts its component result to this type before injecting.
 */
public interface DeveloperInjector {
  void inject(DeveloperFragment fragment);
}
