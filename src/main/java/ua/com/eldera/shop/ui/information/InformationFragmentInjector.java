package ua.com.eldera.shop.ui.information;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injects the members of an {@link InformationFragment}. */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface InformationFragmentInjector {
  /**
   * The Hilt base class calls this once, guarded by its injected flag.
   */
  void injectInformationFragment(InformationFragment fragment);
}
