/*
 * Plays a looping guide animation. The first image drops from half the view's height into place
 * and the second appears. The third to fifth images then pulse in and out six times with staggered
 * delays, and a final fade clears everything before a 1.5 s pause. Each playAnimation call runs
 * stopAnimation, builds a fresh AnimatorSet into animatorSet and starts it, and the end listener
 * calls playAnimation again to loop.
 */
package ui.guide

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import app.ui.binding.RelativeActionsBinding
import ua.com.eldera.shop.ui.guide.GuideView

class LoopingFadeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attrs, defStyleAttrs), GuideView {

    private val binding = RelativeActionsBinding.inflate(LayoutInflater.from(context), this, true)
    private var animatorSet: AnimatorSet? = null

    /**
     * Sets the start state: only the first image is visible, lifted by half the view height (-300
     * px for a 600 px tall view). Before layout the height is 0, so no lift happens.
     */
    private fun resetViews() {
        binding.secondImage.alpha = 0F
        binding.thirdImage.alpha = 0F
        binding.fourthImage.alpha = 0F
        binding.fifthImage.alpha = 0F
        binding.firstImage.alpha = 1F
        binding.firstImage.translationY = -height.toFloat() / 2F
    }

    /**
     * Animates from 0 to 0 only to fill 1.5 s at the end of a cycle.
     */
    private fun getDelayAnimation(): Animator = ValueAnimator.ofFloat(0F,0F)
        .apply { duration = 1_500L }

    private fun getFadeInAnimator(): AnimatorSet {
        // Delays of 200, 300 and 400 ms stagger the three fades even though they play together, so
        // the set ends when the fifth image finishes.
        val third = ObjectAnimator.ofFloat(binding.thirdImage, ALPHA, 0F, 1F)
            .apply { startDelay = 200L }
        val fourth = ObjectAnimator.ofFloat(binding.fourthImage, ALPHA, 0F, 1F)
            .apply { startDelay = 300L }
        val fifth = ObjectAnimator.ofFloat(binding.fifthImage, ALPHA, 0F, 1F)
            .apply { startDelay = 400L }
        return AnimatorSet().apply {
            playTogether(third, fourth, fifth)
        }
    }

    private fun getFadeOutAnimator(): AnimatorSet {
        val third = ObjectAnimator.ofFloat(binding.thirdImage, ALPHA, 1F, 0F)
            .apply { startDelay = 200L }
        val fourth = ObjectAnimator.ofFloat(binding.fourthImage, ALPHA, 1F, 0F)
            .apply { startDelay = 300L }
        val fifth = ObjectAnimator.ofFloat(binding.fifthImage, ALPHA, 1F, 0F)
            .apply { startDelay = 400L }
        return AnimatorSet().apply {
            playTogether(third, fourth, fifth)
        }
    }

    private fun getFallDownAnimator(): AnimatorSet {
        // Reads the translation left by resetViews, so the fall starts wherever the image
        // currently sits. This relies on stopAnimation running before the set is built.
        val firstY = binding.firstImage.translationY
        val fall = ObjectAnimator
            .ofFloat(binding.firstImage, TRANSLATION_Y, firstY, 0F)
            .apply {
                // With the overshoot, the image passes its resting place and settles back before
                // the second image shows.
                interpolator = OvershootInterpolator()
                duration = 400L
                startDelay = 400L
            }
        val secondShow = ObjectAnimator
            .ofFloat(binding.secondImage, ALPHA, 0F, 1F)
            .apply { duration = 100L }

        return AnimatorSet().apply {
            playSequentially(fall, secondShow)
        }
    }

    private fun getFinalFadeOutAnimator(): AnimatorSet {
        val firstDisappear = ObjectAnimator
            .ofFloat(binding.firstImage, ALPHA, 1F, 0F)
        val secondDisappear = ObjectAnimator
            .ofFloat(binding.secondImage, ALPHA, 1F, 0F)
        return AnimatorSet().apply {
            // Reuses the staggered fade-out for the third to fifth images while the first and
            // second fade out at the same time.
            playTogether(getFadeOutAnimator(), firstDisappear, secondDisappear)
        }
    }

    override fun playAnimation() {
        stopAnimation()

        animatorSet = AnimatorSet().apply {
            playSequentially(
                getFallDownAnimator(), //fall down

                getFadeInAnimator(),  //increase1
                getFadeOutAnimator(), //disperse1
                getFadeInAnimator(),  //increase2
                getFadeOutAnimator(), //disperse2
                getFadeInAnimator(),  //increase3
                getFadeOutAnimator(), //disperse3
                getFadeInAnimator(),  //increase4
                getFadeOutAnimator(), //disperse4
                getFadeInAnimator(),  //increase5
                getFadeOutAnimator(), //disperse5
                getFadeInAnimator(),  //increase6

                getFinalFadeOutAnimator(), //disperse6
                getDelayAnimation()
            )

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {}

                // Fires only after the final pause. The recursive call's stopAnimation cancels
                // this finished set and resets the views before the next cycle starts.
                override fun onAnimationEnd(animation: Animator) {
                    animation.removeAllListeners()
                    this@LoopingFadeView.playAnimation()
                }

                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })

            start()
        }
    }

    override fun stopAnimation() {
        // Listeners go first because cancel also delivers onAnimationEnd, which would otherwise
        // start a new cycle.
        animatorSet?.removeAllListeners()
        animatorSet?.cancel()
        resetViews()
    }

    override fun setOnButtonClickListener(listener: OnClickListener?) {
        binding.actionButton.setOnClickListener(listener)
    }
}
