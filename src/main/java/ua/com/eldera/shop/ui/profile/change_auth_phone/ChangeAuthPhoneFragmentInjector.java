package ua.com.eldera.shop.ui.profile.change_auth_phone;

/** Injects the dependencies of a {@link ChangeAuthPhoneFragment}. */
public interface ChangeAuthPhoneFragmentInjector {
  /**
   * Called at most once per fragment instance, from the base class's injectIfNeeded.
   */
  void inject(ChangeAuthPhoneFragment fragment);
}
