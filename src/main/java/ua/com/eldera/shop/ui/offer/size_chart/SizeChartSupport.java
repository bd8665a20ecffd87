/*
 * Constant feature check: isEnabled returns true on every call.
 */
package ua.com.eldera.shop.ui.offer.size_chart;

public abstract class SizeChartSupport {
  public static boolean isEnabled() {
    return true;
  }
}
