package ua.com.eldera.shop.ui.servicecenters.centres;

/**
 * The component implements this, and ServiceCentresFragmentBase.inject() calls it once.
 */
public interface ServiceCentresFragmentInjector {
  void inject(ServiceCentresFragment fragment);
}
