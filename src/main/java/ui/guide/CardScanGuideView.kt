/*
 * Plays a looping guide animation in which star, kiosk, card and red-line views from
 * RatingStarsBinding slide, swap and fade across the screen. playAnimation chains five stages in a
 * fixed order: kiosk, horizontal scan, card in, vertical scan, then back to the start screen. It
 * restarts itself when the set ends, so the loop runs until stopAnimation removes the listener.
 * Each stage is a getter property that builds new animators on every read, so every loop gets
 * fresh animator objects. resetViews puts every animated view back in its starting state before
 * each run.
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
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import binding.RatingStarsBinding
import ua.com.eldera.shop.ui.guide.GuideView
import ua.com.eldera.shop.util.ext.getScreenHeight
import ua.com.eldera.shop.util.ext.getScreenWidth
import ua.com.eldera.shop.util.ext.isPortrait

/**
 * Screen-size fields are read once at construction, so later rotation does not change the
 * distances used by the animators.
 */
class CardScanGuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle), GuideView {

    private val screenWidth = context.getScreenWidth().toFloat()

    /**
     * Kept as the integer returned by getScreenHeight; the calculations below promote it to Float
     * when they multiply it by float factors.
     */
    private val screenHeight = context.getScreenHeight()

    private val binding = RatingStarsBinding.inflate(LayoutInflater.from(context), this, true)

    private var currentAnimator: AnimatorSet? = null  // Currently playing animation

    /**
     * Starts a new loop from a clean state and replaces any set that is already running.
     */
    override fun playAnimation() {
        // Cancels the previous set and resets the views, so two loops never drive the same views
        // at once.
        stopAnimation()

        AnimatorSet().apply {
            // Each property read here builds new animators through its getter, so the order in
            // this call is the order the stages run in.
            playSequentially(kioskAnimator, scanHorizontalAnimator, moveInCard, scanVerticalAnimator, moveBackScreen)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                // Runs only on a natural end, because stopAnimation removes this listener before
                // it cancels; that listener removal is what breaks the loop.
                override fun onAnimationEnd(animation: Animator) {
                    playAnimation()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
            // Wait one second after the reset before the kiosk stage's own 1200 ms delay starts.
            startDelay = 1000

            // Saved so a later stopAnimation or restart can reach and cancel this exact set.
            currentAnimator = this

            start()
        }
    }

    override fun setOnButtonClickListener(onClickListener: OnClickListener) {
       binding.button.setOnClickListener(onClickListener)
    }

    /**
     * Listeners are removed first because cancel also sends onAnimationEnd, and the end listener
     * in playAnimation would otherwise start the loop again.
     */
    override fun stopAnimation() {
        currentAnimator?.removeAllListeners()
        currentAnimator?.cancel()

        resetViews()
    }

    private val kioskAnimator: AnimatorSet
        get() {
            // The drop distance is 38.5% of screen height; for example, a height of 2000 px gives
            // 2000 × 0.7 × 0.55 = 770 px.
            val animationDistance = screenHeight * 0.7f * 0.55f
            val firstPartAnimator = getFirstPartKioskAnimator(animationDistance)
            val transitionAnimator = getTransformKioskAnimator()
            val secondPartAnimator = getSecondPartKioskAnimator(animationDistance)


            return AnimatorSet().apply {
                startDelay = 1200
                // The star drops, the kiosk images swap during a one-second hold, and then the
                // star rises back to its place.
                playSequentially(firstPartAnimator, transitionAnimator, secondPartAnimator)
            }
        }

    /**
     * No duration is set, so the ObjectAnimator default of 300 ms applies; the listener shows the
     * first kiosk image as the drop begins.
     */
    private fun getFirstPartKioskAnimator(animationDistance: Float) =
            ObjectAnimator.ofFloat(binding.starFive, "translationY", 0f, animationDistance).apply {
                interpolator = DecelerateInterpolator()
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        binding.ivKiosk1.visibility = View.VISIBLE
                        binding.ivKiosk2.visibility = View.GONE
                    }
                })
            }

    private fun getTransformKioskAnimator() =
            ValueAnimator.ofInt(0, 1).apply {
                duration = 1000
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        animation.removeAllListeners()
                        animation.cancel()

                        binding.ivKiosk2.visibility = View.VISIBLE
                        binding.ivKiosk1.visibility = View.GONE
                    }
                })
            }

    private fun getSecondPartKioskAnimator(animationDistance: Float) =
            ObjectAnimator.ofFloat(binding.starFive, "translationY", animationDistance * 0.8f, 0f).apply {
                interpolator = DecelerateInterpolator()
                duration = 500
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        // Both kiosk images are hidden once the star is back in place, so no kiosk
                        // image stays on screen for the later stages.
                        binding.ivKiosk1.visibility = View.GONE
                        binding.ivKiosk2.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationStart(animation: Animator) {}
                })
                startDelay = 1200
            }

    private val moveInCard: AnimatorSet
        get() {
            // The star slides off to the left edge while the card slides in from the right; both
            // run at the same time.
            val moveOutAnimator = ObjectAnimator.ofFloat(binding.starFive, "translationX", 0f, -screenWidth).apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {}

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationStart(animation: Animator) {
                        // Puts the card off screen to the right before it is made visible, so it
                        // does not flash at its resting position.
                        binding.ivCard.translationX = screenWidth
                        binding.ivCard.visibility = View.VISIBLE
                    }
                })
            }
            val moveInAnimator = ObjectAnimator.ofFloat(binding.ivCard, "translationX", screenWidth, 0f)

            return AnimatorSet().apply {
                playTogether(moveOutAnimator, moveInAnimator)
            }
        }

    private val scanHorizontalAnimator: Animator
        get() {
            val fadeInAnimator = ObjectAnimator.ofFloat(binding.starTwo, "alpha", 0f, 1f).apply {
                interpolator = OvershootInterpolator()
            }
            // The line starts 28% of screen height above its rest position; at a 2000 px height it
            // moves from -560 to 0 while fading in.
            val translationStartValue = -screenHeight * 0.7f * 0.4f
            val moveHorizontalFirstPartAnimator = ObjectAnimator.ofFloat(binding.starTwo, "translationY", translationStartValue, 0f).apply {
                duration = 1200
            }
            // The second part moves back up to 14% of screen height (-280 px at 2000) while the
            // line fades out.
            val moveHorizontalSecondPartAnimator = ObjectAnimator.ofFloat(binding.starTwo, "translationY", 0f, -screenHeight * 0.7f * 0.2f).apply {
                duration = 900
            }
            val fadeOutAnimator = ObjectAnimator.ofFloat(binding.starTwo, "alpha", 1f, 0f)

            return AnimatorSet().apply {
                playSequentially(
                        AnimatorSet().apply { playTogether(fadeInAnimator, moveHorizontalFirstPartAnimator) },
                        AnimatorSet().apply { playTogether(fadeOutAnimator, moveHorizontalSecondPartAnimator) })
            }
        }

    private val scanVerticalAnimator: AnimatorSet
        get() {
            val fadeInAnimator = ObjectAnimator.ofFloat(binding.ivVerticalRedLine, "alpha", 0f, 1f)
            // This getter also sets visibility as a side effect, so the vertical line is shown
            // only in portrait when playAnimation builds the sequence.
            binding.ivVerticalRedLine.visibility = if (context.isPortrait) View.VISIBLE else View.GONE
            // The offset is 60% of screen width; at a 1080 px width the line sweeps to 648 px and
            // then back to -64.8 px.
            val offset = screenWidth * 0.6f
            val moveRightAnimator = ObjectAnimator.ofFloat(binding.ivVerticalRedLine, "translationX", 0f, offset).apply {
                duration = 1200
                interpolator = DecelerateInterpolator()
            }

            val animatorFadeOut = ObjectAnimator.ofFloat(binding.ivVerticalRedLine, "alpha", 1f, 0f).apply {
                duration = 1200
            }
            val moveLeftAnimator = ObjectAnimator.ofFloat(binding.ivVerticalRedLine, "translationX", offset, -offset * 0.1f).apply {
                duration = 1000
                interpolator = AccelerateInterpolator()
            }

            return AnimatorSet().apply {
                playSequentially(
                        AnimatorSet().apply { playTogether(fadeInAnimator, moveRightAnimator) },
                        AnimatorSet().apply { playTogether(animatorFadeOut, moveLeftAnimator) })
            }
        }

    private val moveBackScreen: AnimatorSet
        get() {
            // Brings the star back from where moveInCard left it (-screenWidth) while the card
            // leaves to the right, which restores the first screen for the next loop.
            val animatorLeft = ObjectAnimator.ofFloat(binding.starFive, "translationX", -screenWidth, 0f).apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {}

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationStart(animation: Animator) {
                        // Makes sure the star is fully opaque as it slides back in.
                        binding.starFive.alpha = 1f
                    }
                })
            }

            val animatorRight = ObjectAnimator.ofFloat(binding.ivCard, "translationX", 0f, screenWidth)

            return AnimatorSet().apply { playTogether(animatorLeft, animatorRight) }
        }

    /**
     * Sets the start state that the first frames of each stage expect: the star is visible at its
     * origin, the kiosks are hidden, the scan lines are transparent and the card is invisible.
     */
    private fun resetViews() {
        binding.starFive.apply {
            alpha = 1f
            translationY = 0f
            translationX = 0f
            visibility = View.VISIBLE
        }

        binding.ivKiosk1.apply {
            alpha = 1f
            visibility = View.GONE
        }

        binding.ivKiosk2.apply {
            alpha = 1f
            visibility = View.GONE
        }

        binding.starTwo.apply {
            // This value depends on the laid-out height of starFive; before layout that height is
            // 0, so the offset is 0.
            translationY = -binding.starFive.height * 0.4f
            alpha = 0f
        }

        binding.ivVerticalRedLine.apply {
            translationX = 0f
            alpha = 0f
        }

        binding.ivCard.apply {
            // The card is INVISIBLE rather than GONE, so it keeps its space in the layout while it
            // is hidden.
            visibility = View.INVISIBLE
            translationX = 0f
        }
    }
}
