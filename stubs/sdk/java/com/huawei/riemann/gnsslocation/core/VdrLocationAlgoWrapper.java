// Stand-in for Huawei Mobile Services (HMS Core): the Huawei repository is not served to this build.
// The VDR location algorithm of the HMS location kit; without HMS it computes nothing.
package com.huawei.riemann.gnsslocation.core;

import android.content.Context;

public class VdrLocationAlgoWrapper {
    private final String path;

    private VdrLocationAlgoWrapper(String path) {
        this.path = path;
    }

    public static VdrLocationAlgoWrapper a(Context context, String path) {
        return new VdrLocationAlgoWrapper(path);
    }
}
