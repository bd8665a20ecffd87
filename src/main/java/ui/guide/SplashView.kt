/*
 * Plays a one-shot guide animation. After 500 ms the first image falls from a full view height
 * above, bounces up by 15% of its own height and lands, and then the other four images fade in
 * together with staggered timings. No end listener is attached, so it stops after one pass.
 * stopAnimation cancels the set and returns the views to their hidden start.
 */
package ui.guide

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import app.ui.binding.RatingStripBinding
import ua.com.eldera.shop.ui.guide.GuideView

class SplashView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), GuideView {

    private val binding = RatingStripBinding.inflate(LayoutInflater.from(context), this, true)

    private var animatorSet: AnimatorSet? = null

    private fun resetViews() {
        binding.secondImageView.alpha = 0f
        binding.thirdImageView.alpha = 0f
        binding.fourthImageView.alpha = 0f
        binding.fifthImageView.alpha = 0f
        // Matches the start value of the fall in getFallDownAnimator, so the image does not jump
        // when the fall begins.
        binding.firstImageView.translationY = -height.toFloat()
    }

    private fun getFallDownAnimator(): AnimatorSet {
        val fall = ObjectAnimator.ofFloat(binding.firstImageView, TRANSLATION_Y, -height.toFloat(), 0F).apply {
            duration = 500L
            interpolator = AccelerateInterpolator()
        }

        // Negative because up is negative Y; a 200 px tall image bounces to -30 px before dropping
        // back to 0.
        val rebound = -binding.firstImageView.height * 0.15f

        val reboundUp = ObjectAnimator.ofFloat(binding.firstImageView, TRANSLATION_Y, 0F, rebound).apply {
            duration = 200L
            interpolator = DecelerateInterpolator()
        }

        val reboundDown = ObjectAnimator.ofFloat(binding.firstImageView, TRANSLATION_Y, rebound, 0F).apply {
            duration = 150L
            interpolator = AccelerateInterpolator()
        }

        return AnimatorSet().apply {
            playSequentially(fall, reboundUp, reboundDown)
        }
    }

    private fun getSplashAnimator(): AnimatorSet {
        val second = ObjectAnimator.ofFloat(binding.secondImageView, ALPHA, 0F, 1F)
        val third = ObjectAnimator.ofFloat(binding.thirdImageView, ALPHA, 0F, 1F)
        val fourth = ObjectAnimator.ofFloat(binding.fourthImageView, ALPHA, 0F, 1F)
        val fifth = ObjectAnimator.ofFloat(binding.fifthImageView, ALPHA, 0F, 1F)

        // The fades finish at different times: the second at 400 ms, the fifth at 500 ms, the
        // fourth at 750 ms and the third at 800 ms (200 ms delay plus 600 ms).
        second.duration = 400L
        third.duration = 400L + 200L
        third.startDelay = 200L
        fourth.duration = 400L + 150L
        fourth.startDelay = third.startDelay
        fifth.duration = 400L + 100L

        return AnimatorSet().apply {
            playTogether(second, third, fourth, fifth)
        }
    }

    override fun playAnimation() {
        stopAnimation()
        animatorSet = AnimatorSet().apply {
            playSequentially(getFallDownAnimator(), getSplashAnimator())
            startDelay = 500L
            start()
        }
    }

    override fun stopAnimation() {
        animatorSet?.cancel()
        resetViews()
    }

    override fun setOnButtonClickListener(listener: OnClickListener?) {
        binding.actionButton.setOnClickListener(listener)
    }
}
