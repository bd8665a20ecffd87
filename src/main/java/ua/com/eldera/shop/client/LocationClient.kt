/*
 * Obtains one device location fix, using Google Play services when present, otherwise Huawei
 * Mobile Services, and otherwise reporting NO_SERVICES. Which services exist is checked once at
 * construction, and a provider client is built only for a detected service, so the other clients
 * stay null. Each path hands back a Location or the LocationSource that failed through the two
 * callbacks. The Huawei path first checks location settings, then requests fused updates on the
 * main looper and also starts a GPS LocationManager listener that only logs; the listener is
 * removed when a fused callback ends the request. Callers must hold coarse or fine location
 * permission.
 */
package ua.com.eldera.shop.client

import android.Manifest
import android.app.Activity
import android.content.Context.LOCATION_SERVICE
import android.content.IntentSender
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.annotation.RequiresPermission
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationCallback as GmsLocationCallback
import com.google.android.gms.location.LocationRequest as GmsLocationRequest
import com.google.android.gms.location.LocationServices as GmsLocationServices
import com.huawei.hms.common.ApiException
import com.huawei.hms.common.ResolvableApiException
import com.huawei.hms.location.LocationAvailability as HmsLocationAvailability
import com.huawei.hms.location.LocationCallback as HmsLocationCallback
import com.huawei.hms.location.LocationRequest as HmsLocationRequest
import com.huawei.hms.location.LocationResult as HmsLocationResult
import com.huawei.hms.location.LocationServices as HmsLocationServices
import com.huawei.hms.location.LocationSettingsRequest as HmsLocationSettingsRequest
import timber.log.Timber
import ua.com.eldera.shop.client.LocationClient.LocationSource.GOOGLE
import ua.com.eldera.shop.client.LocationClient.LocationSource.HUAWEI
import ua.com.eldera.shop.client.LocationClient.LocationSource.NO_SERVICES
import ua.com.eldera.shop.utils.exts.isGoogleServicesAvailable
import ua.com.eldera.shop.util.ext.isHuaweiServicesAvailable

class LocationClient(private val activity: Activity) {
    /**
     * Both flags are fixed for the life of this instance, so services that become available later
     * are not seen until a new LocationClient is created.
     */
    private val gmsAvailable = activity.isGoogleServicesAvailable()
    private val hmsAvailable = activity.isHuaweiServicesAvailable()

    private val locationManager = activity.getSystemService(LOCATION_SERVICE) as LocationManager
    /**
     * Null when GMS is missing; the ?. calls below then request nothing, so calling
     * requestGoogleLocation directly on such a device runs neither callback.
     */
    private val googleLocationClient =
        if (gmsAvailable) GmsLocationServices.getFusedLocationProviderClient(activity)
        else null
    private val huaweiLocationClient =
        if (hmsAvailable) HmsLocationServices.getFusedLocationProviderClient(activity)
        else null
    private val huaweiSettingsClient =
        if (hmsAvailable) HmsLocationServices.getSettingsClient(activity)
        else null

    /**
     * Passed to onError to tell the caller which path gave up.
     */
    enum class LocationSource(private val description: String) {
        GOOGLE("google"),
        HUAWEI("huawei"),
        NO_SERVICES("no_services")
    }

    /**
     * Google is tried first, so a device with both services (gms true, hms true) always goes the
     * Google way, and Huawei is used only when GMS is absent.
     */
    @RequiresPermission(anyOf = [Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION])
    fun requestLocation(onLocationReceived: (Location) -> Unit, onError: (LocationSource) -> Unit) {
        when {
            gmsAvailable -> requestGoogleLocation(onLocationReceived, onError)
            hmsAvailable -> requestHuaweiLocation(onLocationReceived, onError)
            else -> onError(NO_SERVICES)
        }
    }

    @RequiresPermission(anyOf = [Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION])
    fun requestGoogleLocation(
        onLocationReceived: (Location) -> Unit,
        onError: (LocationSource) -> Unit
    ) {
        // Interval and fastest interval are both 5000 ms at high accuracy; since updates stop
        // after the first fix, this only paces how often a fix is retried while waiting.
        val mLocationRequest = GmsLocationRequest.create().apply {
            interval = 5000
            fastestInterval = 5000
            priority = GmsLocationRequest.PRIORITY_HIGH_ACCURACY
        }

        // A null looper makes the fused client call back on the calling thread's looper; the
        // failure listener reports GOOGLE if the request task itself fails.
        googleLocationClient?.requestLocationUpdates(
            mLocationRequest,
            object : GmsLocationCallback() {
                override fun onLocationAvailability(availability: LocationAvailability) {
                    // The update request is removed before GOOGLE is reported, so it is
                    // reported once.
                    if (availability?.isLocationAvailable != true) {
                        googleLocationClient?.removeLocationUpdates(this)
                        onError(GOOGLE)
                    }
                }

                override fun onLocationResult(locationResult: LocationResult) {
                    // Updates are removed before the location is handed over, so the caller gets
                    // one fix. A null location is ignored and the request keeps waiting.
                    locationResult?.lastLocation?.let { location ->
                        googleLocationClient?.removeLocationUpdates(this)
                        onLocationReceived(location)
                    }
                }
            },
            null
        )?.addOnFailureListener { onError(GOOGLE) }
    }

    @RequiresPermission(anyOf = [Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION])
    fun requestHuaweiLocation(
        onLocationReceived: (Location) -> Unit,
        onError: (LocationSource) -> Unit
    ) {
        // Its fixes are only logged and never reach onLocationReceived; it runs the GPS provider
        // alongside the fused request.
        val locationListener = LoggingLocationListener()
        // Set by either fused callback and checked before the GPS listener is registered, so a
        // result that arrives before the request task succeeds does not leave the GPS listener
        // running after removeUpdates has already been called.
        var finished = false
        val request = HmsLocationRequest.create().apply {
            interval = 5000
            priority = HmsLocationRequest.PRIORITY_HIGH_ACCURACY
        }

        // Updates are requested only after the settings check succeeds; a failed check goes to the
        // resolution branch below.
        huaweiSettingsClient
            ?.checkLocationSettings(HmsLocationSettingsRequest.Builder().addLocationRequest(request).build())
            ?.addOnSuccessListener { response ->
                huaweiLocationClient
                    ?.requestLocationUpdates(
                        request,
                        object : HmsLocationCallback() {
                            // Ends both the fused request and the GPS listener before reporting,
                            // so no later fix is delivered.
                            override fun onLocationAvailability(availability: HmsLocationAvailability?) {
                                if (availability?.isLocationAvailable != true) {
                                    finished = true
                                    huaweiLocationClient?.removeLocationUpdates(this)
                                    locationManager.removeUpdates(locationListener)
                                    onError(HUAWEI)
                                }
                            }

                            // Unlike the Google path, any result ends the request: a result whose
                            // lastLocation is null reports HUAWEI instead of waiting for another
                            // fix.
                            override fun onLocationResult(locationResult: HmsLocationResult?) {
                                finished = true
                                huaweiLocationClient?.removeLocationUpdates(this)
                                locationManager.removeUpdates(locationListener)
                                locationResult?.lastLocation?.let(onLocationReceived)
                                    ?: onError(HUAWEI)
                            }
                        },
                        Looper.getMainLooper()
                    )
                    ?.addOnSuccessListener {
                        // Asks for GPS fixes every 5000 ms with a minimum distance of 0, so each
                        // fix is logged regardless of movement.
                        if (!finished) locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            5000,
                            0.toFloat(),
                            locationListener
                        )
                    }
                    ?.addOnFailureListener { onError(HUAWEI) }
            }
            ?.addOnFailureListener { e ->
                // 6: the location settings can be resolved by the user
                when ((e as ApiException).statusCode == 6) {
                    // Shows the system dialog with request code 0; its outcome goes to the
                    // activity's onActivityResult, and neither callback is invoked here, so the
                    // caller must request again after resolution.
                    true -> try {
                        (e as ResolvableApiException).startResolutionForResult(activity, 0);
                    } catch (sie: IntentSender.SendIntentException) {
                        // The dialog could not be launched, so the Huawei attempt is reported as
                        // failed.
                        onError(HUAWEI)
                    }
                    // Any other settings failure code is reported as HUAWEI without a dialog.
                    false -> onError(HUAWEI)
                }
            }
    }

    /**
     * Logs each GPS fix's longitude and latitude at debug level and ignores every other provider
     * event.
     */
    class LoggingLocationListener : LocationListener {
        override fun onLocationChanged(location: Location) {
            Timber.d("Longitude: ${location.longitude},Latitude: ${location.latitude}")
        }

        /**
         * Provider status and enable/disable changes do nothing, so turning GPS off produces no
         * error through this listener.
         */
        override fun onStatusChanged(provider: String, status: Int, bundle: Bundle) {
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }
    }
}
