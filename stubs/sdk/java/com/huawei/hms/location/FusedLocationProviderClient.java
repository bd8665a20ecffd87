// Stand-in for Huawei Mobile Services (HMS Core): the Huawei repository is not served to this build.
// Without HMS no location updates come: each request fails.
package com.huawei.hms.location;

import android.os.Looper;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

public class FusedLocationProviderClient {
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        return Task.failed(new ApiException(ApiException.SERVICE_MISSING, "HMS is not available"));
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return Task.failed(new ApiException(ApiException.SERVICE_MISSING, "HMS is not available"));
    }
}
