/*
 * One static flag method; it returns a constant true every call.
 */
package ua.com.eldera.shop.ui.information;

public abstract class InformationFeatureFlags {
  /** Always enabled. */
  public static boolean isCustomApplicationResolutionWithAgpAndManifestEnabled() {
    return true;
  }
}
