/*
 * Fixed switch: isEnabled always returns true, nothing else.
 */
package ua.com.eldera.shop.ui.section.car_params;

public abstract class CarParamsFragmentModule {
  public static boolean isEnabled() {
    return true;
  }
}
