/*
 * Maps a status code to its icon and swaps an ImageView to it with a spin made of two rotations.
 * The first rotation accelerates, and its end listener starts a second one that decelerates.
 */
package ua.com.eldera.shop.util.ext

import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.annotation.DrawableRes
import app.ui.listeners.AnimationCallbacks
import ua.com.eldera.shop.R

/**
 * Any status other than 0, 1 or 2 gives 0, which is not a drawable id.
 */
@DrawableRes
fun Int.getStatusIcon(): Int {
    return when (this) {
        0 -> R.drawable.ic_status_0
        1 -> R.drawable.ic_status_1
        2 -> R.drawable.ic_status_2
        else -> 0
    }
}

fun ImageView.animateImageSwap(status: Int) {
    @DrawableRes val imagePic = status.getStatusIcon()

    // The new icon is set before spinning, so the view turns while it shows the new image.
    setImageResource(imagePic)

    // rotate icon to animate the image update
    val rotate = RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f).apply {
        interpolator = AccelerateInterpolator()
        duration = 300
        // Each rotation turns 720° about the view's centre in 300 ms, so the whole swap takes
        // about 600 ms.
        setAnimationListener(object : AnimationCallbacks {
            override fun onAnimationEnd(animation: Animation) {
                setImageResource(imagePic)
                RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f).apply {
                    interpolator = DecelerateInterpolator()
                    duration = 300
                }.also {
                    startAnimation(it)
                }
            }
        })
    }

    startAnimation(rotate)
}
