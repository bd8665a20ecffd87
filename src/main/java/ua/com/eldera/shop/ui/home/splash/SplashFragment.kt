/*
 * Shows the splash screen with system bars hidden while it is resumed, driven by the view model's
 * UI state. With no banner it reveals and animates the logo. With a banner it loads the
 * orientation-specific image and, if the banner's timer lies in the future, runs a one-second
 * countdown. viewModel.onSplashShowed is called after the logo appears, or when the image load
 * reports back. A tap on the background asks the view model to move on, and the animation and
 * timer are stopped in onPause and onDestroyView.
 */
package ua.com.eldera.shop.ui.home.splash

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import dagger.hilt.android.AndroidEntryPoint
import app.ui.ext.getRequiredContext
import app.ui.ext.hideSystemBars
import app.ui.ext.loadUrlWithCallback
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.showSystemBars
import viewbinding.viewBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentSplashBinding
import ua.com.eldera.shop.ui.home.HomeDirections
import ua.com.eldera.shop.util.ext.getColor
import ua.com.eldera.shop.util.ext.isLandscape
import ua.com.eldera.shop.util.ext.parseColor
import java.util.Date
import java.util.concurrent.TimeUnit

@AndroidEntryPoint
class SplashFragment : HiltSplashFragment(R.layout.fragment_splash, R.id.screen_splash, "splash") {

    private val binding by viewBinding(FragmentSplashBinding::bind)
    override val viewModel: SplashViewModel by viewModels()

    private var animatorSet: AnimatorSet? = null
    private var countDownTimer: CountDownTimer? = null

    override val isBackEnabled = false

    override fun isFullscreen() = false

    override fun isBottomBarShown() = false

    /**
     * Restores the system bars before the screen goes away and cancels the logo animation so it
     * does not keep running while paused.
     */
    override fun onPause() {
        requireActivity().showSystemBars(requireView())
        animatorSet?.cancel()
        super.onPause()
    }

    /**
     * Stops the countdown, which writes into this view's binding, when the view is torn down.
     */
    override fun onDestroyView() {
        countDownTimer?.cancel()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        requireActivity().hideSystemBars(requireView())
    }

    /**
     * Entering fades in, a close transition uses the custom exit animator, and anything else fades
     * out; the !! assumes each animator resource loads.
     */
    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator {
        return when {
            enter -> AnimatorInflater.loadAnimator(activity, android.R.animator.fade_in)!!
            transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE -> AnimatorInflater.loadAnimator(
                activity,
                R.animator.exit_with_anim
            )!!
            else -> AnimatorInflater.loadAnimator(activity, android.R.animator.fade_out)!!
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        observeViewModel()
    }

    private fun setupClickListeners() {
        binding.clBackground.setOnDebouncedClickListener(::onBackgroundClick)
    }

    private fun onBackgroundClick(view: View) {
        viewModel.navigateNext()
    }

    private fun observeViewModel() {
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state -> handleState(state) }
    }

    private fun handleState(uiState: SplashViewModel.UiState) {
        when {
            // While show is false the screen stays as laid out and nothing is triggered.
            !uiState.show -> {
            }
            uiState.banner == null -> {
                binding.ivBackground.isVisible = false
                binding.ivLogo.isVisible = true

                viewModel.onSplashShowed()

                startLogoAnimation()
            }
            else -> {
                // Orientation picks the image: landscape uses imageHorizontal, and portrait uses
                // imageVertical.
                val isLandscape = getRequiredContext().isLandscape
                binding.ivBackground.isVisible = true
                binding.ivLogo.isVisible = false
                val banner = uiState.banner
                loadUrlWithCallback(
                    view = binding.ivBackground,
                    url = if (isLandscape) banner.imageHorizontal else banner.imageVertical,
                    onResult = ::onImageLoaded
                )

                // Remaining milliseconds are the banner time minus now; a timer 90 000 ms ahead
                // gives 90 000, while a null or past timer returns here, leaving the image load
                // running but no countdown shown.
                val remainingTime = banner.timer?.let { it.time - Date().time }?.takeIf { it > 0 } ?: return

                binding.vTimer.isVisible = true
                // Falls back to the orange resource when timerColor is missing or parses to
                // transparent.
                binding.vTimer.setTextColor(
                    banner.timerColor?.parseColor().takeIf { it != Color.TRANSPARENT }
                        ?: getColor(binding.vTimer.context, R.color.orange)
                )
                // Draws the starting value right away instead of leaving the view blank until the
                // timer's first tick.
                if (isAdded) binding.vTimer.updateCountdown(remainingTime)

                // Counts down in one-second steps and writes 0 on finish; the isAdded checks skip
                // updates once the fragment is no longer attached.
                countDownTimer = object : CountDownTimer(
                    remainingTime,
                    TimeUnit.SECONDS.toMillis(1)
                ) {

                    override fun onTick(millisUntilFinished: Long) {
                        if (isAdded) binding.vTimer.updateCountdown(millisUntilFinished)
                    }

                    override fun onFinish() {
                        if (isAdded) binding.vTimer.updateCountdown(0)
                    }
                }.start()
            }
        }
    }

    /**
     * The loaded flag is ignored, so the splash counts as shown whether or not the image
     * succeeded.
     */
    private fun onImageLoaded(loaded: Boolean) {
        viewModel.onSplashShowed()
    }

    /**
     * Starts the logo flattened, then after a 250 ms delay grows it to full height over 1000 ms
     * with overshoot. A 750 ms value animator follows that moves nothing, so the set runs 2000 ms
     * in all. The set is kept so onPause can cancel it.
     */
    private fun startLogoAnimation() {
        binding.ivLogo.scaleY = 0f

        val animatorUp = ObjectAnimator.ofFloat(binding.ivLogo, "scaleY", 0f, 1f).apply {
            duration = 1000L
            interpolator =
                OvershootInterpolator(1f)
        }
        val animatorDelay = ValueAnimator.ofFloat(
            0f,
            100f
        ).apply {
            duration = 750L
        }

        animatorSet = AnimatorSet().apply {
            startDelay = 250L
            playSequentially(animatorUp, animatorDelay)
            start()
        }
    }

    companion object {
        /**
         * Builds the navigation action that opens this splash screen from the home graph.
         */
        fun homeDirections(): NavDirections {
            return HomeDirections.actionToSplash()
        }
    }

}
