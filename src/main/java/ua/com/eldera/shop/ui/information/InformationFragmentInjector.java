package ua.com.eldera.shop.ui.information;

/** Injects the members of an {@link InformationFragment}. */
public interface InformationFragmentInjector {
  /**
   * The Hilt base class calls this once, guarded by its injected flag.
   */
  void injectInformationFragment(InformationFragment fragment);
}
