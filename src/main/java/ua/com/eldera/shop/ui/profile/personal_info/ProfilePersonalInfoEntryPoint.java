package ua.com.eldera.shop.ui.profile.personal_info;

/**
 * HiltProfilePersonalInfoFragment.inject() calls this once, passing the fragment itself.
 */
public interface ProfilePersonalInfoEntryPoint {
    public void inject(ProfilePersonalInfoFragment delegate);
}
