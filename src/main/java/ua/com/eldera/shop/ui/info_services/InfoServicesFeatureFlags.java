/*
 * Holds a single static switch whose query is hard-wired to true.
 */
package ua.com.eldera.shop.ui.info_services;

public abstract class InfoServicesFeatureFlags {
  /** Always enabled. */
  public static boolean isCustomApplicationResolutionWithAgpAndManifestEnabled() {
    return true;
  }
}
