package ua.com.eldera.shop.ui.profile;

/** Injects the dependencies of a {@link ProfileFragment}. */
public interface ProfileFragmentInjector {
  /**
   * Called at most once per fragment instance, from the base class's injectIfNeeded.
   */
  void inject(ProfileFragment fragment);
}
