/*
 * Shows a splash screen whose logo scales in and then holds before the view model is told the
 * animation ended. A tap anywhere on the view also goes to the view model. Each onResume builds
 * and starts a new animator set, kept in a field so onPause can strip its listener and cancel it;
 * only a full run while resumed reports the end. Bottom navigation visibility follows
 * transitionEnded.
 */
package ua.com.eldera.shop.navigation.main.splash

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import ua.com.eldera.shop.R
import ua.com.eldera.shop.navigation.base.BottomNavFragment

class SplashFragment : BottomNavFragment<SplashViewModel>(R.layout.fragment_splash) {
    override val viewModel: SplashViewModel by viewModels()

    private var transitionEnded: Boolean = false
    override val bottomNavVisible: Boolean get() = transitionEnded

    private var animatorSet: AnimatorSet? = null
    private val logoView: ImageView get() = requireView().findViewById(R.id.splash_iv_logo)

    /**
     * The enter case is checked first, so it wins even on a close transit. Exits on
     * TRANSIT_FRAGMENT_CLOSE use the app's pop-exit animator; every other exit fades out.
     */
    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        return when {
            enter -> AnimatorInflater.loadAnimator(activity, android.R.animator.fade_in)
            transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE -> {
                AnimatorInflater.loadAnimator(activity, R.animator.fragment_pop_exit)
            }
            else -> AnimatorInflater.loadAnimator(activity, android.R.animator.fade_out)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnClickListener { viewModel.onSplashClick() }
    }

    override fun onResume() {
        super.onResume()
        startLogoAnimation()
    }

    override fun onPause() {
        super.onPause()
        // Listeners go first because cancelling an AnimatorSet also calls onAnimationEnd, which
        // would report the splash as finished on pause.
        animatorSet?.removeAllListeners()
        animatorSet?.cancel()
    }

    private fun startLogoAnimation() {
        // Zeroed before starting so the logo stays hidden through the 250 ms start delay.
        logoView.scaleY = 0f
        val scaleAnimator = ObjectAnimator.ofFloat(logoView, "scaleY", 0f, 1f).apply {
            duration = 1000
            // Tension 1 lets the scale pass a little beyond 1 before settling.
            interpolator = OvershootInterpolator(1f)
        }
        // empty animator for adding delay
        val emptyAnimator = ValueAnimator.ofFloat(0f, 100f).apply {
            // With the 250 ms delay and 1000 ms scale, onSplashAnimationEnd arrives about 2000 ms
            // after start.
            duration = 750
        }

        val animatorSet = AnimatorSet()
        animatorSet.startDelay = 250
        animatorSet.playSequentially(scaleAnimator, emptyAnimator)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) { viewModel.onSplashAnimationEnd() }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
        animatorSet.start()
        // Replaced on every resume; onPause only ever cancels the newest set.
        this.animatorSet = animatorSet
    }
}
