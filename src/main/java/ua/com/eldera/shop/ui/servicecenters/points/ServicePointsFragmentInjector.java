package ua.com.eldera.shop.ui.servicecenters.points;

/**
 * The component implements this, and ServicePointsFragmentBase.inject() calls it once.
 */
public interface ServicePointsFragmentInjector {
  void inject(ServicePointsFragment fragment);
}
