package app.ui.listeners

/**
 * Told how far a pullable view is dragged and when the drag should close its screen.
 */
interface PullListener {
    /**
     * progress is the drag distance as a share of the view height.
     */
    fun onPullProgress(progress: Float)

    fun onDismissRequested()
}
