package ua.com.eldera.shop.ui.developer;

/**
 * PushFragmentBase casts its component result to this type before injecting.
 */
public interface PushInjector {
  void inject(PushFragment fragment);
}
