// Stand-in for Huawei Mobile Services (HMS Core): the Huawei repository is not served to this build.
// The location settings check passes while the device has GPS or network location switched on.
package com.huawei.hms.location;

import android.content.Context;
import android.location.LocationManager;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return Task.failed(new ApiException(ApiException.SERVICE_MISSING, "Location is switched off"));
        }
        return Task.succeeded(new LocationSettingsResponse());
    }
}
