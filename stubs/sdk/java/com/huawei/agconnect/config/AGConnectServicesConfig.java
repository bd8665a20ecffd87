// Stand-in for Huawei Mobile Services (HMS Core): the Huawei repository is not served to this build.
// There is no agconnect-services.json here, so no value is configured.
package com.huawei.agconnect.config;

import android.content.Context;

public class AGConnectServicesConfig {
    private AGConnectServicesConfig() {
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    public String getString(String path) {
        return null;
    }
}
