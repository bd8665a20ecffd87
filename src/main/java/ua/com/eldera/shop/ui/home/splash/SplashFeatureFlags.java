/*
 * Exposes one static flag query that always returns true.
 */
package ua.com.eldera.shop.ui.home.splash;

public abstract class SplashFeatureFlags {
  /** Always enabled. */
  public static boolean isCustomApplicationResolutionWithAgpAndManifestEnabled() {
    return true;
  }
}
