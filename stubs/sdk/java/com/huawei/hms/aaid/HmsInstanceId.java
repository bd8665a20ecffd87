// Stand-in for Huawei Mobile Services (HMS Core): the Huawei repository is not served to this build.
// Without HMS no push token can be had: getToken fails.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(ApiException.SERVICE_MISSING, "HMS is not available");
    }
}
