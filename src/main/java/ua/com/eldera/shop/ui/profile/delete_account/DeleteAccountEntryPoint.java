/*
 * Hilt entry point on the fragment component; HiltDeleteAccountFragment.inject uses it to fill
 * DeleteAccountFragment's members.
 */
package ua.com.eldera.shop.ui.profile.delete_account;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface DeleteAccountEntryPoint {
    public void inject(DeleteAccountFragment delegate);
}
