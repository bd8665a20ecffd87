package profileinjection;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

import ua.com.eldera.shop.ui.dialogs.profile.ChangePasswordDialog;

/**
 * ChangePasswordHiltDialog casts generatedComponent() to this type, so the component must implement it.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ChangePasswordDialogInjector {
    void injectChangePasswordDialog(ChangePasswordDialog dialog);
}
