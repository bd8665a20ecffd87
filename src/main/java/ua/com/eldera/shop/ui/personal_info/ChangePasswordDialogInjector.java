package ua.com.eldera.shop.ui.personal_info;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * BaseDialogFragment casts the object from generatedComponent() to this type before injecting.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ChangePasswordDialogInjector {
    void injectChangePasswordDialog(ChangePasswordDialog dialog);
}
