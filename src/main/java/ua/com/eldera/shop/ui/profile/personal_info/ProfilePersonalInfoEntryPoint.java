/*
 * Hilt entry point on the fragment component; HiltProfilePersonalInfoFragment.inject uses it to
 * fill ProfilePersonalInfoFragment.
 */
package ua.com.eldera.shop.ui.profile.personal_info;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ProfilePersonalInfoEntryPoint {
    public void inject(ProfilePersonalInfoFragment delegate);
}
