/*
 * Lets callers start an update with two lambdas instead of an UpdateCallback object; both default
 * to doing nothing, and update and type pass through unchanged.
 */
package app.ui.ext

import update.UpdateController
import update.UpdateInfo

internal fun UpdateController.startUpdate(
    update: UpdateInfo,
    type: Int,
    onFinish: () -> Unit = {},
    onCancel: () -> Unit = {},
) {
    start(update, type, object : UpdateController.UpdateCallback {
        override fun onFinish() {
            onFinish.invoke()
        }

        override fun onCancel() {
            onCancel.invoke()
        }
    })
}
