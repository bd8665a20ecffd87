package ua.com.eldera.shop.ui.info_services;

/** Injects the members of an {@link InfoServicesFragment}. */
public interface InfoServicesFragmentInjector {
  /**
   * The Hilt base class calls this once, guarded by its injected flag.
   */
  void injectInfoServicesFragment(InfoServicesFragment fragment);
}
