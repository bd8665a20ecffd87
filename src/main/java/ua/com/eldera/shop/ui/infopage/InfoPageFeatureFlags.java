/*
 * Offers one static check that returns true with no inputs.
 */
package ua.com.eldera.shop.ui.infopage;

public abstract class InfoPageFeatureFlags {
  /** Always enabled. */
  public static boolean isCustomApplicationResolutionWithAgpAndManifestEnabled() {
    return true;
  }
}
