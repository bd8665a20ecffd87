/*
 * Hilt entry point on the fragment component; HiltProfileHobbyFragment.inject uses it to fill
 * ProfileHobbyFragment.
 */
package ua.com.eldera.shop.ui.profile.hobby;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ProfileHobbyEntryPoint {
    public void inject(ProfileHobbyFragment delegate);
}
