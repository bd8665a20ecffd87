// Stand-in for Huawei Mobile Services (HMS Core): the Huawei repository is not served to this build.
// Without HMS the location settings check fails.
package com.huawei.hms.location;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

public class SettingsClient {
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        return Task.failed(new ApiException(ApiException.SERVICE_MISSING, "HMS is not available"));
    }
}
