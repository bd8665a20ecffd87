/*
 * Wraps the map's animateCamera so callers pass finish and cancel lambdas, which default to doing
 * nothing, instead of writing a CancelableCallback object.
 */
package ua.com.eldera.shop.ui.util.ext

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.GoogleMap

fun GoogleMap.animateCamera(
  update: CameraUpdate,
  durationMs: Int,
  onFinish: () -> Unit = {},
  onCancel: () -> Unit = {}
) {
  animateCamera(update, durationMs, object : GoogleMap.CancelableCallback {
    override fun onFinish() = onFinish.invoke()

    override fun onCancel() = onCancel.invoke()
  })
}
