package ua.com.eldera.shop.ui.section.car_params;

/**
 * The component implements this, and CarParamsFragmentBase.inject() calls it once.
 */
public interface CarParamsFragmentInjector {
  void inject(CarParamsFragment fragment);
}
