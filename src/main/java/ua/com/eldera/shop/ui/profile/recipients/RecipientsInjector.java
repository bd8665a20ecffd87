package ua.com.eldera.shop.ui.profile.recipients;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * RecipientsFragmentBase.injectMembers calls this at most once per fragment instance.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface RecipientsInjector {
    void injectRecipients(RecipientsFragment recipientsFragment);
}
