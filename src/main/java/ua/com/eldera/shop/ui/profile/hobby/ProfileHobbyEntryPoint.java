package ua.com.eldera.shop.ui.profile.hobby;

/**
 * HiltProfileHobbyFragment.inject() calls this once, passing the fragment itself.
 */
public interface ProfileHobbyEntryPoint {
    public void inject(ProfileHobbyFragment delegate);
}
