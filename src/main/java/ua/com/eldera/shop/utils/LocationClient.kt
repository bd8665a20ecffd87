/*
 * Fetches one device location through whichever services stack the device offers: the Google fused
 * provider first, then the Huawei one, otherwise reporting NO_SERVICES. Each path asks for
 * high-accuracy updates every 5000 ms and removes its callback once a location arrives or location
 * becomes unavailable. The caller therefore gets a single location or an error. The Huawei path
 * first checks the location settings and may launch a settings resolution. After Huawei updates
 * start, it also registers a GPS LocationManager listener that is removed together with the Huawei
 * callback.
 */
package ua.com.eldera.shop.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.annotation.RequiresPermission
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.huawei.hms.common.ApiException
import com.huawei.hms.common.ResolvableApiException
import com.huawei.hms.location.LocationAvailability
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationRequest
import com.huawei.hms.location.LocationResult
import com.huawei.hms.location.LocationSettingsRequest
import com.huawei.hms.location.SettingsClient
import timber.log.Timber
import ua.com.eldera.shop.utils.exts.isGoogleServicesAvailable
import ua.com.eldera.shop.util.ext.isHuaweiServicesAvailable

@Suppress("DEPRECATION")
class LocationClient(private val activity: Activity) {

    /**
     * Both flags are computed once, at construction; when both are true, requestLocation always
     * takes the Google path.
     */
    private val hasGoogleServices = activity.isGoogleServicesAvailable()
    private val hasHuaweiServices = activity.isHuaweiServicesAvailable()

    private val locationManager: LocationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Null without Google services, so a direct call to requestGoogleLocation then does nothing
     * and neither callback fires.
     */
    private val googleLocationClient: FusedLocationProviderClient? =
        if (hasGoogleServices) LocationServices.getFusedLocationProviderClient(activity) else null

    private val huaweiLocationClient: com.huawei.hms.location.FusedLocationProviderClient? =
        if (hasHuaweiServices) com.huawei.hms.location.LocationServices.getFusedLocationProviderClient(activity) else null

    private val huaweiSettingsClient: SettingsClient? =
        if (hasHuaweiServices) com.huawei.hms.location.LocationServices.getSettingsClient(activity) else null

    @SuppressLint("MissingPermission")
    @RequiresPermission(anyOf = [Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION])
    fun requestLocation(onLocationReceived: (Location) -> Unit, onError: (LocationSource) -> Unit) {
        // The branch order sets the priority: Google, then Huawei, then an error with no request
        // made.
        when {
            hasGoogleServices -> requestGoogleLocation(onLocationReceived, onError)
            hasHuaweiServices -> requestHuaweiLocation(onLocationReceived, onError)
            else -> {
                onError(LocationSource.NO_SERVICES)
            }
        }
    }

    @SuppressLint("MissingPermission")
    @RequiresPermission(anyOf = [Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION])
    fun requestGoogleLocation(onLocationReceived: (Location) -> Unit, onError: (LocationSource) -> Unit) {
        // The 5000 ms interval mostly bounds how long the first fix takes, since updates are
        // removed after the first non-null location.
        val locationRequest = com.google.android.gms.location.LocationRequest.create().apply {
            interval = 5000
            fastestInterval = 5000
            priority = com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        // The callback keeps a reference to this client so it can unregister itself through
        // googleLocationClient.
        val callback = FusedLocationCallback(onError, this, onLocationReceived)

        // The failure listener covers only a failed registration; unavailability reported later
        // arrives through the callback.
        googleLocationClient
            ?.requestLocationUpdates(locationRequest, callback, null)
            ?.addOnFailureListener { onError(LocationSource.GOOGLE) }
    }

    @RequiresPermission(anyOf = [Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION])
    fun requestHuaweiLocation(onLocationReceived: (Location) -> Unit, onError: (LocationSource) -> Unit) {
        // This listener only logs fixes; it is registered after Huawei updates start and removed
        // in both callback branches.
        val locationListener = LoggingLocationListener()

        val locationRequest = LocationRequest.create().apply {
            interval = 5000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        val locationSettingsRequest = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
            .build()

        val callback = object : LocationCallback() {
            override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
                // A null availability counts as unavailable, so it also stops updates and reports
                // HUAWEI.
                if (locationAvailability?.isLocationAvailable != true) {
                    // stop both huawei and location manager updates
                    huaweiLocationClient?.removeLocationUpdates(this)
                    locationManager.removeUpdates(locationListener)
                    onError(LocationSource.HUAWEI)
                }
            }

            override fun onLocationResult(locationResult: LocationResult) {
                huaweiLocationClient?.removeLocationUpdates(this)
                locationManager.removeUpdates(locationListener)
                // Updates are already removed, so exactly one outcome is delivered; a null
                // lastLocation becomes a HUAWEI error.
                locationResult?.lastLocation?.also(onLocationReceived) ?: onError(LocationSource.HUAWEI)
            }
        }

        // When Huawei services are absent this chain is skipped and no callback fires.
        huaweiSettingsClient
            ?.checkLocationSettings(locationSettingsRequest)
            ?.addOnSuccessListener {
                // The GPS listener starts only once Huawei registration succeeds, with a 5000 ms
                // minimum time and 0f minimum distance, so any movement qualifies.
                huaweiLocationClient
                    ?.requestLocationUpdates(locationRequest, callback, Looper.getMainLooper())
                    ?.addOnSuccessListener { locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0f, locationListener) }
                    ?.addOnFailureListener { onError(LocationSource.HUAWEI) }
            }
            ?.addOnFailureListener { exception ->
                // 6: resolution required
                if ((exception as ApiException).statusCode == 6) {
                    // The resolution result goes to the activity with request code 0; nothing here
                    // retries, so the caller must call requestLocation again afterwards.
                    try {
                        (exception as ResolvableApiException).startResolutionForResult(activity, 0)
                    } catch (sendEx: IntentSender.SendIntentException) {
                        onError(LocationSource.HUAWEI)
                    }
                } else {
                    onError(LocationSource.HUAWEI)
                }
            }
    }

    /**
     * Needed because LocationManager.requestLocationUpdates takes a LocationListener; only
     * onLocationChanged does anything.
     */
    class LoggingLocationListener : LocationListener {
        override fun onLocationChanged(location: Location) {
            Timber.d("Longitude: ${location.longitude},Latitude: ${location.latitude}")
        }

        override fun onProviderDisabled(provider: String) {
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        }

        override fun onProviderEnabled(provider: String) {
        }
    }

    /**
     * Holds the caller's lambdas plus the owning client so it can unregister itself.
     */
    class FusedLocationCallback(private val onError: (LocationSource) -> Unit, private val client: LocationClient, private val onLocationReceived: (Location) -> Unit) : com.google.android.gms.location.LocationCallback() {
        override fun onLocationAvailability(availability: com.google.android.gms.location.LocationAvailability) {
            // Reports an error and removes updates. A non-null location also removes them.
            if (availability?.isLocationAvailable != true) {
                client.googleLocationClient?.removeLocationUpdates(this)
                onError(LocationSource.GOOGLE)
            }
        }

        /**
         * A null lastLocation is ignored without unregistering, so updates continue until a
         * location arrives or availability drops.
         */
        override fun onLocationResult(result: com.google.android.gms.location.LocationResult) {
            result?.lastLocation?.also {
                client.googleLocationClient?.removeLocationUpdates(this)
                onLocationReceived(it)
            }
        }
    }

    /**
     * Tells onError which provider path failed, or that neither services stack was present.
     */
    enum class LocationSource(private val description: String) {
        GOOGLE("google"),
        HUAWEI("huawei"),
        NO_SERVICES("no_services")
    }
}
