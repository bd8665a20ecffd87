/*
 * Built from a Context and a path, it stores a VdrLocationAlgoWrapper and a VDR location service
 * and exposes counters and a started flag.
 */
package vdr.location;

import android.content.Context;

import com.huawei.location.b_2;
import com.huawei.location.yn;
import com.huawei.riemann.gnsslocation.core.VdrLocationAlgoWrapper;

public final class VdrLocator {

  public final b_2 locationService;

  /**
   * Static, so each construction replaces the wrapper that all instances see.
   */
  public static VdrLocationAlgoWrapper vdrAlgoWrapper;

  public int requestCount = 0;
  public int errorCount = 0;
  public volatile boolean started = false;

  public VdrLocator(Context context, String path) {
    vdrAlgoWrapper = VdrLocationAlgoWrapper.a(context, path);
    locationService = b_2.a(context, yn.VDR);
  }
}
