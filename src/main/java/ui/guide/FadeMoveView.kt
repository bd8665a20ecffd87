/*
 * Plays a looping guide animation over the inflated layout: four images fade in one after another,
 * the fifth rocks back and forth around a pivot set after it appears, then all fade out together,
 * and after a one-second pause the cycle restarts. Each playAnimation call builds a fresh
 * AnimatorSet from the three builder methods and keeps it in animatorSet. This lets stopAnimation
 * detach its listeners, cancel it and return the views to their hidden, unrotated start. Button
 * clicks are forwarded to the layout's action button.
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
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import app.ui.binding.ActionGridBinding
import ua.com.eldera.shop.ui.guide.GuideView

class FadeMoveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), GuideView {

    private val binding = ActionGridBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Holds the current cycle only; it is replaced on every playAnimation call so that
     * stopAnimation can reach it.
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * Restores the state each fade-in starts from: every image hidden and the fifth unrotated. The
     * pivot set after its fade-in is left as it is.
     */
    private fun resetViews() {
        binding.firstImage.alpha = 0f
        binding.secondImage.alpha = 0f
        binding.thirdImage.alpha = 0f
        binding.fifthImage.alpha = 0f
        binding.fifthImage.rotation = 0f
    }

    /**
     * Shared by every rotation animator in getMovingAnimation; the cast holds because all of them
     * are ofFloat animators.
     */
    private fun onAnimationUpdate(value: ValueAnimator) {
        binding.fifthImage.rotation = value.animatedValue as Float
    }

    private fun getFadeInAnimation(): AnimatorSet {
        val first = ObjectAnimator.ofFloat(binding.firstImage, ALPHA, 0F, 1F)
        val second = ObjectAnimator.ofFloat(binding.secondImage, ALPHA, 0F, 1F)
        val third = ObjectAnimator.ofFloat(binding.thirdImage, ALPHA, 0F, 1F)
        val fifth = ObjectAnimator.ofFloat(binding.fifthImage, ALPHA, 0F, 1F)
        fifth.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animation.removeAllListeners()
                // Places the rotation pivot once the image is visible and laid out, at 40% of its
                // width and 70% of its height; a 100x200 view pivots at (40, 140). The listener
                // removes itself first, so this runs once per set.
                binding.fifthImage.pivotX = binding.fifthImage.width * 0.4f
                binding.fifthImage.pivotY = binding.fifthImage.height * 0.7f
            }
        })
        return AnimatorSet().apply {
            // Runs in the order first, second, fifth, third, so the image that later rotates
            // appears before the third one.
            playSequentially(first, second, fifth, third)
        }
    }

    private fun getMovingAnimation(): AnimatorSet {
        // Rotation keyframes in degrees: tilt to 20, back to 0, then to -15 and back to 0. The
        // first and third use the default duration, while the second and fourth each wait 500 ms
        // before swinging back.
        val first = ValueAnimator.ofFloat(0F, 20F)
        val second = ValueAnimator.ofFloat(20F, 0F)
        val third = ValueAnimator.ofFloat(0F, -15F)
        val fourth = ValueAnimator.ofFloat(-15F, 0F)

        val updateListener = ValueAnimator.AnimatorUpdateListener { onAnimationUpdate(it) }

        first.addUpdateListener(updateListener)
        second.addUpdateListener(updateListener)
        third.addUpdateListener(updateListener)
        fourth.addUpdateListener(updateListener)

        first.interpolator = AccelerateInterpolator()
        second.interpolator = OvershootInterpolator()
        third.interpolator = AccelerateInterpolator()
        fourth.interpolator = OvershootInterpolator()

        second.duration = 500L
        third.duration = 200L
        fourth.duration = 500L

        second.startDelay = 500L
        fourth.startDelay = 500L

        return AnimatorSet().apply {
            playSequentially(
                AnimatorSet().apply { playSequentially(first, second, third, fourth) },
                AnimatorSet().apply {
                    startDelay = 300L
                    // Clones keep the same values, durations, delays and update listener. They
                    // replay the swing starting on the negative side, 300 ms after the first swing
                    // ends.
                    playSequentially(third.clone(), fourth.clone(), first.clone(), second.clone())
                }
            )
        }
    }

    private fun getFadeOutAnimation(): AnimatorSet {
        val first = ObjectAnimator.ofFloat(binding.firstImage, ALPHA, 1F, 0F)
        val second = ObjectAnimator.ofFloat(binding.secondImage, ALPHA, 1F, 0F)
        val third = ObjectAnimator.ofFloat(binding.thirdImage, ALPHA, 1F, 0F)
        val fifth = ObjectAnimator.ofFloat(binding.fifthImage, ALPHA, 1F, 0F)
        return AnimatorSet().apply {
            // Holds the fully shown images for one second, then fades all four at once.
            startDelay = 1000L
            playTogether(first, second, third, fifth)
        }
    }

    override fun playAnimation() {
        // Stops and resets any running cycle first, so a repeated call replaces the previous set
        // instead of running alongside it.
        stopAnimation()

        // Animates nothing visible; it only adds a one-second gap after the fade-out before the
        // loop restarts.
        val endPause = ValueAnimator.ofInt(0, 1).apply {
            duration = 1000L
        }

        animatorSet = AnimatorSet().apply {
            startDelay = 700L
            playSequentially(
                getFadeInAnimation(),
                getMovingAnimation(),
                getFadeOutAnimation(),
                endPause
            )
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Removes the listeners so nothing more from this finished set reaches them.
                    // The recursive playAnimation then resets the views and starts a new cycle.
                    animation.removeAllListeners()
                    animation.cancel()
                    playAnimation()
                }
            })
            start()
        }
    }

    override fun stopAnimation() {
        // Listeners go first because cancelling an AnimatorSet also delivers onAnimationEnd, which
        // would otherwise restart the loop right away.
        animatorSet?.removeAllListeners()
        animatorSet?.cancel()
        resetViews()
    }

    override fun setOnButtonClickListener(listener: OnClickListener?) {
        binding.actionButton.setOnClickListener(listener)
    }
}
