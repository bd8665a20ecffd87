/*
 * Plays a looping guide animation over an inflated layout, built from nested AnimatorSets that run
 * one after another. playAnimation cancels any running sequence, resets the views, and reads the
 * views' measured sizes and two dimension resources to work out the travel distances. It then
 * chains the phases: imageOne gives way to imageTwo, relativeLayoutTwo rotates away while
 * imageFive rises and imageFour springs up, imageFive shrinks out, imageFour bounces and slides
 * off, and the layout slides back in. When that last phase finishes without being cancelled, the
 * listener calls playAnimation again. currentAnimator holds the outermost set so stopAnimation can
 * cancel it.
 */
package app.ui.guide

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import app.ui.binding.ProductActionsBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.guide.GuideView

class GuideAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), GuideView {
    private val binding: ProductActionsBinding
    /**
     * The top-level set from the latest playAnimation call, so stopAnimation and resetViews can
     * cancel the whole tree through a single call.
     */
    private var currentAnimator: AnimatorSet? = null

    init {
        binding = ProductActionsBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Puts every view the sequence moves back to its starting state so a new run starts from the
     * same layout. imageFive is handled separately by resetGuideIcon.
     */
    private fun resetViews() {
        currentAnimator?.cancel()
        binding.imageFour.let {
            it.visibility = View.GONE
            it.translationX = 0f
            it.translationY = 0f
        }
        binding.imageOne.let {
            it.visibility = View.VISIBLE
            it.translationY = 0f
        }
        binding.imageTwo.visibility = View.INVISIBLE
        binding.relativeLayoutTwo.let {
            it.rotation = 0f
            it.translationX = 0f
            it.translationY = 0f
        }
        resetGuideIcon()
    }

    override fun playAnimation() {
        // Cancelling first means only one sequence drives these views at a time, and the old run's
        // listener sees the cancel and does not restart.
        stopAnimation()
        resetViews()
        val set1 = AnimatorSet()
        val set2 = AnimatorSet()
        val set3 = AnimatorSet()
        val hideIconSet = AnimatorSet()
        val set4 = AnimatorSet()
        val mainSet = AnimatorSet()
        val set5 = AnimatorSet()

        // The dimension resource gives the short press distance in pixels used by anim1, anim2 and
        // anim8.
        val translateYMax = resources.getDimensionPixelSize(R.dimen.siteguide_elevation).toFloat()
        val anim1: ObjectAnimator = ObjectAnimator.ofFloat(binding.imageOne, "translationY", 0f, translateYMax)
        anim1.interpolator = LinearOutSlowInInterpolator()
        anim1.duration = 100

        val anim2: ObjectAnimator = ObjectAnimator.ofFloat(binding.imageTwo, "translationY", translateYMax, 0f)
        anim2.interpolator = FastOutSlowInInterpolator()
        anim2.duration = 100
        // When imageOne has dropped, it is swapped for imageTwo placed at the same offset, so
        // anim2 can lift imageTwo from there back to 0.
        anim1.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) { }
            override fun onAnimationStart(animation: Animator) { }
            override fun onAnimationRepeat(animation: Animator) { }

            override fun onAnimationEnd(animation: Animator) {
                binding.imageOne.visibility = View.INVISIBLE
                binding.imageTwo.translationY = translateYMax
                binding.imageTwo.visibility = View.VISIBLE
            }
        })

        val rotationHolder: PropertyValuesHolder = PropertyValuesHolder.ofFloat("rotation", 0f, -90f)
        // These sizes are read when playAnimation runs. If the view has not been measured yet they
        // are 0 and these moves go nowhere.
        val translationXHolder = PropertyValuesHolder.ofFloat("translationX", 0f, binding.relativeLayoutTwo.measuredWidth.toFloat())
        val translationYHolder = PropertyValuesHolder.ofFloat("translationY", 0f, -binding.relativeLayoutTwo.measuredHeight.toFloat())
        val anim3: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(binding.relativeLayoutTwo, translationXHolder, translationYHolder, rotationHolder)
        anim3.interpolator = FastOutSlowInInterpolator()
        anim3.duration = 1000

        // The result is the upward travel for imageFive. For example, a layout 400 px high,
        // imageFive 100 px high and a dimension of 30 px give (400 - 100) / 2 - 30 = 120, so anim5
        // lifts it from 0 to -120.
        val translateYImageFiveMax = (binding.layout.measuredHeight - binding.imageFive.measuredHeight) / 2f - resources.getDimensionPixelSize(R.dimen.siteguide_puddingTopStepFive).toFloat()
        val anim5 = ObjectAnimator.ofFloat(binding.imageFive, "translationY", 0f, -translateYImageFiveMax)
        anim5.interpolator = FastOutSlowInInterpolator()
        // imageFour stays GONE until imageFive has risen. It is then placed one full height below
        // its rest position, which matches where anim4 starts.
        anim5.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) { }
            override fun onAnimationStart(animation: Animator) { }
            override fun onAnimationRepeat(animation: Animator) { }

            override fun onAnimationEnd(animation: Animator) {
                binding.imageFour.translationY = binding.imageFour.measuredHeight.toFloat()
                binding.imageFour.visibility = View.VISIBLE
            }
        })

        val anim4: ObjectAnimator = ObjectAnimator.ofFloat(binding.imageFour, "translationY", binding.imageFour.measuredHeight.toFloat(), 0f)
        anim4.duration = 1000
        anim4.interpolator = OvershootInterpolator()

        // after(200) delays anim5 by 200 ms, and anim3 and anim4 start together with it.
        set3.play(anim5).with(anim3).with(anim4).after(200)

        // The end value is half the layout height below where anim5 left the icon. With the
        // numbers above it moves from -120 to 200 - 120 = 80.
        val translationYImageFiveHolderEnd = PropertyValuesHolder.ofFloat("translationY", -translateYImageFiveMax, binding.layout.measuredHeight / 2f - translateYImageFiveMax)
        val rotationImageFiveHolderEnd = PropertyValuesHolder.ofFloat("rotation", 0f, 90f)
        val scaleXHolderImageFiveEnd = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.2f)
        val scaleYHolderImageFiveEnd = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.2f)
        val anim6 = ObjectAnimator.ofPropertyValuesHolder(binding.imageFive, rotationImageFiveHolderEnd, translationYImageFiveHolderEnd, scaleXHolderImageFiveEnd, scaleYHolderImageFiveEnd)
        anim6.duration = 500
        anim6.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) { }
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) { }

            override fun onAnimationEnd(animation: Animator) {
                binding.imageFive.visibility = View.INVISIBLE
            }
        })

        val anim7: ObjectAnimator = ObjectAnimator.ofFloat(binding.imageFour, "translationX", 0f,
                binding.relativeLayoutTwo.measuredWidth * 1.3f)
        anim7.interpolator = AccelerateInterpolator()
        anim7.duration = 700

        // REVERSE with one repeat takes imageFour down by translateYMax and back up, 200 ms in
        // all.
        val anim8: ObjectAnimator = ObjectAnimator.ofFloat(binding.imageFour, "translationY", 0f, translateYMax)
        anim8.duration = 100
        anim8.setRepeatMode(ObjectAnimator.REVERSE)
        anim8.setRepeatCount(1)

        // From here down the phases are nested in order: set1 then set3 form set2. set2 starts
        // after a 700 ms delay and is followed by anim6. Then come anim8 and, last, set5.
        set1.play(anim1).before(anim2)
        set2.play(set1).before(set3)
        hideIconSet.play(set2).before(anim6).after(700)
        set4.play(hideIconSet).before(anim8)
        mainSet.play(set4).before(set5)

        // For a relativeLayoutTwo 200 px wide, left1 is 260 px. anim7 pushes imageFour the same
        // distance to the right.
        val left1 = binding.relativeLayoutTwo.measuredWidth * 1.3f
        // Puts the views back in place and restarts the whole sequence when it ends without being
        // cancelled.
        val animatorListener: Animator.AnimatorListener = object : Animator.AnimatorListener {
            // Each playAnimation call makes a new listener, so this flag only covers its own run.
            // It stops onAnimationEnd from restarting after stopAnimation or a new playAnimation
            // has cancelled the set.
            private var cancelled = false

            override fun onAnimationStart(animation: Animator) {
                // Parks relativeLayoutTwo at -left1 so translationBackSet slides it in from the
                // left. The other views go back to their first-phase state, ready for the next
                // loop.
                binding.relativeLayoutTwo.translationX = -left1
                binding.relativeLayoutTwo.translationY = 0f
                binding.relativeLayoutTwo.rotation = 0f
                binding.button.translationY = 0f
                binding.imageOne.visibility = View.VISIBLE
                binding.imageTwo.visibility = View.GONE
                resetGuideIcon()
            }

            override fun onAnimationEnd(animation: Animator) {
                if (cancelled) return
                // Drops the listeners on set3 before starting over. The new run builds its own
                // sets and listeners.
                set3.removeAllListeners()
                playAnimation()
            }

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }
            override fun onAnimationRepeat(animation: Animator) {}
        }

        // One holder drives both relativeLayoutTwo and the outer layout, so both slide from -left1
        // to 0 over 1500 ms with an overshoot.
        val translationBackHolder = PropertyValuesHolder.ofFloat("translationX", -left1, 0f)
        val translationBackSet = ObjectAnimator.ofPropertyValuesHolder(binding.relativeLayoutTwo, translationBackHolder)
        translationBackSet.interpolator = OvershootInterpolator()
        translationBackSet.duration = 1500
        val translationBackMain = ObjectAnimator.ofPropertyValuesHolder(binding.layout, translationBackHolder)
        translationBackMain.interpolator = OvershootInterpolator()
        translationBackMain.duration = 1500
        translationBackSet.addListener(animatorListener)
        set5.playTogether(translationBackSet, translationBackMain, anim7)
        // set5 starts 500 ms after anim8 ends.
        set5.startDelay = 500

        currentAnimator = mainSet
        mainSet.start()
    }

    /**
     * Restores imageFive to its starting state. It is public, and both resetViews and the loop
     * listener call it.
     */
    fun resetGuideIcon() {
        binding.imageFive.also {
            it.visibility = View.VISIBLE
            it.rotation = 0f
            it.translationY = 0f
            it.translationX = 0f
            it.scaleX = 1f
            it.scaleY = 1f
        }
    }

    override fun setOnButtonClickListener(clickListener: View.OnClickListener?) {
        binding.button.setOnClickListener(clickListener)
    }

    /**
     * Only cancels. The views keep whatever state they had at that moment until the next
     * playAnimation.
     */
    override fun stopAnimation() {
        currentAnimator?.cancel()
    }
}
