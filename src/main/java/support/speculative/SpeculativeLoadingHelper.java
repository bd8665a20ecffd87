/*
 * Reports a prerender limit of zero for any config, without reading the config.
 */
package support.speculative;

import org.chromium.support_lib_boundary.SpeculativeLoadingConfigBoundaryInterface;

public abstract class SpeculativeLoadingHelper {
    public static int getPrerenderLimit(SpeculativeLoadingConfigBoundaryInterface config) {
        return 0;
    }
}
