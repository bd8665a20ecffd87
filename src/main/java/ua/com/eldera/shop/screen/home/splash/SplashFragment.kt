/*
 * Shows a fullscreen launch screen with one of two looks: a logo that grows into view, or a banner
 * image picked by screen orientation, which may have a countdown. onViewCreated picks the look and
 * starts any countdown. onResume hides the system bars and runs the logo animation. When that
 * animation finishes without being cancelled, or when the user taps the screen, the view model is
 * told. onPause brings the bars back and cancels the animation, and onDestroyView stops the
 * countdown.
 */
package ua.com.eldera.shop.screen.home.splash

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import java.util.Date
import java.util.concurrent.TimeUnit
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.ui.widget.TimerView
import ua.com.eldera.shop.utils.exts.hostActivity
import ua.com.eldera.shop.util.ext.isLandscape
import ua.com.eldera.shop.util.ext.parseColor
import ua.com.eldera.shop.utils.exts.view.loadImage

class SplashFragment : BaseViewModelFragment<SplashViewModel>(
    R.layout.fragment_splash,
    R.id.splash,
    "Splash"
) {
    override val viewModel: SplashViewModel by viewModels()
    override val isNavigationVisible = false

    /**
     * Each of these looks the view up again on every read through view!!, so it may only be used
     * while the fragment has a view, from onViewCreated to onDestroyView.
     */
    private val cardView: ImageView get() = view!!.findViewById(ViewIds.vBackground)
    private val logo: ImageView get() = view!!.findViewById(ViewIds.vLogo)
    private val timerView: TimerView get() = view!!.findViewById(ViewIds.vTimer)

    /**
     * A new set is made on each onResume and cancelled in onPause.
     */
    private var animatorSet: AnimatorSet? = null
    /**
     * Set only when the banner has a timer that ends in the future. It is cancelled in
     * onDestroyView so no ticks arrive after the view is gone.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Entering fades in. Leaving by a close transition uses fragment_pop_exit, and any other exit
     * fades out. nextAnim is not used.
     */
    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator {
        return when {
            enter -> AnimatorInflater.loadAnimator(lifecycleActivity, android.R.animator.fade_in)
            transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE -> AnimatorInflater.loadAnimator(
                lifecycleActivity,
                R.animator.fragment_pop_exit
            )
            else -> AnimatorInflater.loadAnimator(lifecycleActivity, android.R.animator.fade_out)
        }
    }

    /**
     * Reverses onResume: bars come back and the running animation stops while the screen is not
     * in front.
     */
    override fun onPause() {
        super.onPause()
        exitFullscreen()
        animatorSet?.cancel()
    }

    override fun onDestroyView() {
        countDownTimer?.cancel()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Every resume starts the animation again with the logo at scale 0, so coming back after a
        // pause replays the whole sequence.
        enterFullscreen()
        startAnimation()
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null banner means the plain logo is shown instead of an image.
        val args: SplashArgs by navArgs()
        val splashBanner = args.banner

        // The tap listener is on the root view, so a tap anywhere on the screen skips.
        view.setOnClickListener(::onSplashClick)
        if (splashBanner == null) {
            cardView.isVisible = false
            logo.isVisible = true
        } else {
            // In landscape the image comes from imageHorizontal, otherwise from imageVertical.
            val isLandscape = hostActivity.isLandscape
            cardView.apply {
                isVisible = true
                loadImage(if (isLandscape) splashBanner.imageHorizontal else splashBanner.imageVertical)
            }
            logo.isVisible = false

            splashBanner.timer?.let {
                // This is the target time minus now, in milliseconds. For example, a target 90 000
                // ms ahead gives 90 000 and starts the countdown. A target already past gives 0 or
                // less, and the timer view is left as it is.
                val timeRemaining = it.time - Date().time
                if (timeRemaining > 0) {
                    timerView.isVisible = true
                    // If timerColor is null, does not parse, or parses to 0 (fully transparent),
                    // the text is white.
                    timerView.setTextColor(splashBanner.timerColor?.parseColor()?.takeIf { color -> color != 0 }
                        ?: Color.WHITE)
                    if (isAdded) timerView.setRemainingMillis(timeRemaining)
                    // The timer ticks once a second. The last onTick can come with time still
                    // left, so onFinish sets 0 to make the display end at zero.
                    countDownTimer = object : CountDownTimer(timeRemaining, TimeUnit.SECONDS.toMillis(1)) {
                        override fun onFinish() {
                            if (isAdded) timerView.setRemainingMillis(0L)
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            if (isAdded) timerView.setRemainingMillis(millisUntilFinished)
                        }
                    }.start()
                }
            }
        }
    }

    /**
     * The clicked view is not used. A tap leads to the same emitReload as the animation ending,
     * because of how SplashViewModel is written.
     */
    private fun onSplashClick(view: View) {
        viewModel.onSkip()
    }

    @Suppress("DEPRECATION")
    private fun enterFullscreen() {
        val window = requireActivity().window
        // From API 28, content may extend into the display cutout on the short edges. Turning off
        // decor fitting lets the layout draw behind the hidden bars.
        if (Build.VERSION.SDK_INT >= 28) window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        WindowCompat.setDecorFitsSystemWindows(window, false)
        @Suppress("DEPRECATION")
        WindowInsetsControllerCompat(window, requireView()).let { controller ->
            controller.hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
            // Bars hidden here come back when the user touches the screen.
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_BARS_BY_TOUCH
        }
    }

    @Suppress("DEPRECATION")
    private fun exitFullscreen() {
        // Undoes enterFullscreen in reverse order and puts the cutout mode back to its default.
        val window = requireActivity().window
        WindowInsetsControllerCompat(window, requireView()).let { controller ->
            controller.show(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
        }
        WindowCompat.setDecorFitsSystemWindows(window, true)
        if (Build.VERSION.SDK_INT >= 28) window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
    }

    /**
     * The sequence runs 250 ms delay, then 1000 ms of logo growth, then 750 ms of wait. So
     * onAnimationEnded is reached about 2000 ms after resume.
     */
    private fun startAnimation() {
        logo.scaleY = 0f
        val logoAnimator = ObjectAnimator.ofFloat(logo, "scaleY", 0f, 1f).apply {
            duration = 1000L
            interpolator = OvershootInterpolator(1f)
        }

        // Nothing reads this animator's values. It only adds a 750 ms pause after the logo
        // finishes.
        val readyAnimator = ValueAnimator.ofFloat(0f, 100f).apply {
            duration = 750L
        }

        animatorSet = AnimatorSet().apply {
            startDelay = 250
            playSequentially(logoAnimator, readyAnimator)
            addListener(object : Animator.AnimatorListener {
                // cancel() calls onAnimationCancel and then onAnimationEnd. This flag stops a run
                // cancelled in onPause from reporting that it ended. Each start gets its own
                // listener, so the flag begins false every time.
                private var cancelled = false
                override fun onAnimationEnd(animation: Animator) {
                    if (!cancelled) viewModel.onAnimationEnded()
                }
                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }
                override fun onAnimationRepeat(animation: Animator) = Unit
                override fun onAnimationStart(animation: Animator) = Unit
            })
            start()
        }
    }
}
