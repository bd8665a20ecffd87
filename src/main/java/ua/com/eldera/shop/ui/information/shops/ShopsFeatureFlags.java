/*
 * A single static query, fixed at true, with no state.
 */
package ua.com.eldera.shop.ui.information.shops;

public abstract class ShopsFeatureFlags {
  /** Always enabled. */
  public static boolean isCustomApplicationResolutionWithAgpAndManifestEnabled() {
    return true;
  }
}
