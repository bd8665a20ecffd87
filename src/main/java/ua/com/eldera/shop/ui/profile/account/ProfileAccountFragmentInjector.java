package ua.com.eldera.shop.ui.profile.account;

/** Injects the dependencies of a {@link ProfileAccountFragment}. */
public interface ProfileAccountFragmentInjector {
  /**
   * The object injectIfNeeded obtains must implement this, or its cast fails.
   */
  void inject(ProfileAccountFragment fragment);
}
