package ua.com.eldera.shop.ui.profile.recipients.recipient;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * RecipientFragmentBase casts the component lookup result to this before injecting.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface RecipientInjector {
    void injectRecipient(RecipientFragment recipientFragment);
}
