package ua.com.eldera.shop.ui.infopage;

/** Injects the members of an {@link InfoPageFragment}. */
public interface InfoPageFragmentInjector {
  /**
   * The Hilt base class calls this once, guarded by its injected flag.
   */
  void injectInfoPageFragment(InfoPageFragment fragment);
}
