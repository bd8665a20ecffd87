/*
 * Provides a static doNothing method whose body is empty, so calling it has no effect.
 */
package ua.com.eldera.shop.ui.util.helper;

public abstract class NoOpHelper {
  public static void doNothing() {
  }
}
