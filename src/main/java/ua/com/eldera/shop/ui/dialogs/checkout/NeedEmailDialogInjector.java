package ua.com.eldera.shop.ui.dialogs.checkout;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * Injects {@link NeedEmailDialog} members.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface NeedEmailDialogInjector {
  /**
   * Injects some members of the {@code caller} argument.
   */
  void injectNeedEmailDialog(NeedEmailDialog caller);
}
