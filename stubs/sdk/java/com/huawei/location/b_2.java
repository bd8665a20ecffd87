// Stand-in for Huawei Mobile Services (HMS Core): the Huawei repository is not served to this build.
// b_2 is the (obfuscated) name the code uses for a location service of the HMS location kit; without HMS it does nothing.
package com.huawei.location;

import android.content.Context;

public class b_2 {
    private final yn type;

    private b_2(yn type) {
        this.type = type;
    }

    public static b_2 a(Context context, yn type) {
        return new b_2(type);
    }
}
