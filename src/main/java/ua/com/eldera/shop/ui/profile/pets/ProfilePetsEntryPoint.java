package ua.com.eldera.shop.ui.profile.pets;

/**
 * HiltProfilePetsFragment.inject() calls this once, passing the fragment itself.
 */
public interface ProfilePetsEntryPoint {
    public void inject(ProfilePetsFragment delegate);
}
