package ua.com.eldera.shop.ui.profile.additional_info;

/** Injects the dependencies of a {@link ProfileAdditionalInfoFragment}. */
public interface ProfileAdditionalInfoFragmentInjector {
  /**
   * The object injectIfNeeded obtains must implement this, or its cast fails.
   */
  void inject(ProfileAdditionalInfoFragment fragment);
}
