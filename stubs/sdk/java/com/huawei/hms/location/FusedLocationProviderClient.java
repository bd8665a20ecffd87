// Stand-in for Huawei Mobile Services (HMS Core): the Huawei repository is not served to this build.
// The fused location is the device's newest last known fix of its enabled providers (Android's LocationManager),
// handed to the callback on the given looper as one update; without a fix, location is reported unavailable.
package com.huawei.hms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) newest = fix;
        }
        Location found = newest;
        new Handler(looper == null ? Looper.myLooper() : looper).post(() -> {
            if (found == null) callback.onLocationAvailability(new LocationAvailability(false));
            else callback.onLocationResult(new LocationResult(found));
        });
        return Task.succeeded(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return Task.succeeded(null);
    }
}
