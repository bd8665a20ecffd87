package ua.com.eldera.shop.ui.dialogs.checkout;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * Injects {@link ConfirmPhoneDialog} members.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ConfirmPhoneDialogInjector {
  /**
   * Injects some members of the {@code caller} argument.
   */
  void injectConfirmPhoneDialog(ConfirmPhoneDialog caller);
}
