package ua.com.eldera.shop.ui.infopage;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injects the members of an {@link InfoPageFragment}. */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface InfoPageFragmentInjector {
  /**
   * The Hilt base class calls this once, guarded by its injected flag.
   */
  void injectInfoPageFragment(InfoPageFragment fragment);
}
