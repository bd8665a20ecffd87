/*
 * Lets callers animate the map camera with lambdas for finish and cancel, both no-ops by default,
 * adapted to the map's callback interface.
 */
package ua.com.eldera.shop.utils.exts

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.GoogleMap

fun GoogleMap.animateCamera(
    update: CameraUpdate,
    durationMs: Int,
    onFinish: () -> Unit = { },
    onCancel: () -> Unit = { }
) {
    animateCamera(update, durationMs, object : GoogleMap.CancelableCallback {
        override fun onFinish() {
            onFinish.invoke()
        }

        override fun onCancel() {
            onCancel.invoke()
        }
    })
}
