/*
 * Hilt entry point on the fragment component; HiltProfilePetsFragment.inject uses it to fill
 * ProfilePetsFragment.
 */
package ua.com.eldera.shop.ui.profile.pets;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ProfilePetsEntryPoint {
    public void inject(ProfilePetsFragment delegate);
}
