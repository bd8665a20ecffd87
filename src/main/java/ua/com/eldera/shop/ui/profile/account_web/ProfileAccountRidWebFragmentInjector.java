package ua.com.eldera.shop.ui.profile.account_web;

/** Injects the dependencies of a {@link ProfileAccountRidWebFragment}. */
public interface ProfileAccountRidWebFragmentInjector {
  /**
   * Called at most once per fragment instance, from the base class's injectIfNeeded.
   */
  void inject(ProfileAccountRidWebFragment fragment);
}
