// Stand-in for the in-app update SDK that app.ui.ext.startUpdate drives (no registry serves it): the app store's update
// flow is not rebuilt. This host has no store to install an update from, so every update that is started is reported
// as cancelled.
package update

class UpdateController {

    interface UpdateCallback {
        fun onFinish()
        fun onCancel()
    }

    fun start(update: UpdateInfo, type: Int, callback: UpdateCallback) {
        callback.onCancel()
    }
}
