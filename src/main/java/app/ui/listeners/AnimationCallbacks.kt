package app.ui.listeners

import android.view.animation.Animation

/**
 * Empty defaults let implementers override only the animation events they need.
 */
interface AnimationCallbacks : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        // Override if needed
    }

    override fun onAnimationEnd(animation: Animation) {
        // Override if needed
    }

    override fun onAnimationRepeat(animation: Animation) {
        // Override if needed
    }
}
