/*
 * Plays a looping tap demo on the views of ImageStripBinding: two images fade in, a pointer slides
 * in and taps, and the screen cross-fades to a fourth image. playAnimation chains eight steps in
 * order, including two silent pauses, and the end listener starts the whole loop again. Each step
 * is a getter that creates new animators on every read. resetViews sets the start state that these
 * steps expect, and stopAnimation cancels the set and returns the views to that state.
 */
package ui.guide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import app.ui.binding.ImageStripBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.guide.GuideView
import ua.com.eldera.shop.util.ext.getScreenWidth

class TapGuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle), GuideView {

    private val screenWidth = context.getScreenWidth().toFloat()

    private val binding = ImageStripBinding.inflate(LayoutInflater.from(context), this, true)

    private var currentAnimator: AnimatorSet? = null

    override fun playAnimation() {
        // Cancels any running loop and resets the views before the new set is built.
        stopAnimation()

        AnimatorSet().apply {
            playSequentially(
                fadeInAnimator,
                moveInPointer,
                clickAnimator,
                moveOutPointer,
                screenTransition,
                createPauseAnimator(4500),
                fadeOutAnimator,
                createPauseAnimator(500))
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The listeners are cleared before playAnimation runs; playAnimation then
                    // calls stopAnimation, which cancels this set again and does not trigger
                    // another restart.
                    animation.removeAllListeners()
                    animation.cancel()

                    playAnimation()
                }
            })
            // Adds a 500 ms delay after each reset before the first fade starts.
            startDelay = 500

            currentAnimator = this

            start()
        }
    }

    override fun setOnButtonClickListener(onClickListener: OnClickListener) {
        binding.actionButton.setOnClickListener(onClickListener)
    }

    override fun stopAnimation() {
        // Listeners are removed before cancel, because cancel also sends onAnimationEnd, which
        // would otherwise restart the loop.
        currentAnimator?.removeAllListeners()
        currentAnimator?.cancel()

        resetViews()
    }

    private val fadeInAnimator: Animator
        get() = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000
            addUpdateListener {
                applyFadeInAlpha()
            }
        }

    private val moveInPointer: ObjectAnimator
        get() = ObjectAnimator.ofFloat(binding.thirdImage, View.TRANSLATION_X, screenWidth, 0.toFloat()).apply {
            startDelay = 2000
            interpolator = DecelerateInterpolator()
            duration = 700
        }

    private val clickAnimator: Animator
        get() {
            // The press depth comes from a dimension resource; the image moves down and back up by
            // that depth, 100 ms each way.
            val clickDistance = resources.getDimensionPixelSize(R.dimen.guide_click_distance).toFloat()
            val downAnimator = ObjectAnimator.ofFloat(binding.firstImage, "translationY", 0f, clickDistance).apply {
                interpolator = LinearOutSlowInInterpolator()
                duration = 100
            }
            val upAnimator = ObjectAnimator.ofFloat(binding.firstImage, "translationY", clickDistance, 0f).apply {
                interpolator = FastOutSlowInInterpolator()
                duration = 100
            }

            return AnimatorSet().apply { playSequentially(downAnimator, upAnimator) }
        }

    private val moveOutPointer: ObjectAnimator
        get() = ObjectAnimator.ofFloat(binding.thirdImage, View.TRANSLATION_X, 0.toFloat(), screenWidth).apply {
            duration = 400
        }

    private val screenTransition: AnimatorSet
        get() {
            val fadeOutTextAnimator = ObjectAnimator.ofFloat(binding.secondImage, View.ALPHA, 1f, 0f)
            val fadeOutWindowAnimator = ObjectAnimator.ofFloat(binding.firstImage, View.ALPHA, 1f, 0f)
            val fadeInWindowAnimator = ObjectAnimator.ofFloat(binding.fourthImage, View.ALPHA, 0f, 1f)

            return AnimatorSet().apply { playTogether(fadeOutTextAnimator, fadeOutWindowAnimator, fadeInWindowAnimator) }
        }

    private val fadeOutAnimator: Animator
        get() = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 1000
            addUpdateListener {
                applyFadeOutAlpha()
            }
        }

    private fun ValueAnimator.applyFadeInAlpha() {
        // The cast holds because the animator was created with ofFloat.
        val progress = animatedValue as Float

        binding.firstImage.alpha = progress
        binding.secondImage.alpha = progress
    }

    private fun ValueAnimator.applyFadeOutAlpha() {
        val progress = animatedValue as Float

        binding.fourthImage.alpha = progress
    }

    private fun resetViews() {
        binding.firstImage.translationY = 0f

        // Places the pointer one screen width to the right, off screen until moveInPointer brings
        // it in.
        binding.thirdImage.translationX = screenWidth

        binding.secondImage.alpha = 0f
        binding.fourthImage.alpha = 0f
        binding.firstImage.alpha = 0f
        binding.fourthImage.apply {
            alpha = 0f
            translationY = 0f
            translationX = 0f
            visibility = View.VISIBLE
        }
    }

    // Animator that changes nothing, used as a pause in the sequence
    private fun createPauseAnimator(duration: Long): Animator =
            ValueAnimator.ofFloat(0f, 0f).apply {
                this.duration = duration
            }
}
