package ua.com.eldera.shop.ui.profile.contacts;

/** Injects the dependencies of a {@link ProfileContactsFragment}. */
public interface ProfileContactsFragmentInjector {
  /**
   * The object injectIfNeeded obtains must implement this, or its cast fails.
   */
  void inject(ProfileContactsFragment fragment);
}
