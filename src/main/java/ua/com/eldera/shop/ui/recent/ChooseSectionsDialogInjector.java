/*
 * Entry point in the fragment component through which ChooseSectionsDialogBase.injectOnce injects
 * a ChooseSectionsDialog.
 */
package ua.com.eldera.shop.ui.recent;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ChooseSectionsDialogInjector {
  void inject(ChooseSectionsDialog dialog);
}
