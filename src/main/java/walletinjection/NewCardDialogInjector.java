package walletinjection;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

import ua.com.eldera.shop.ui.dialogs.wallet.NewCardDialog;

/**
 * NewCardHiltDialog casts generatedComponent() to this type, so the component must implement it.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface NewCardDialogInjector {
    void injectNewCardDialog(NewCardDialog dialog);
}
