package ua.com.eldera.shop.ui.checkout.recipient;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * RecipientFragmentBase.inject() casts the result of generatedComponent() to this type.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface RecipientFragmentInjector {
    void injectRecipient(RecipientFragment recipientFragment);
}
