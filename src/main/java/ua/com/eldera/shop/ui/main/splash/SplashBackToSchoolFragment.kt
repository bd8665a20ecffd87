/*
 * Shows a full-screen splash in which three images animate in once their sizes are known: two
 * slide in from opposite sides and the logo grows vertically. A tap anywhere on the view is
 * forwarded to the hosting activity through SplashFragment.OnClickListener, taken in onAttach.
 * Each animation waits for a global layout pass, because widths are zero before layout, and
 * removes its listener on the first call so it runs only once.
 */
package ua.com.eldera.shop.ui.main.splash

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.Space
import androidx.fragment.app.Fragment
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.ui.main.SplashFragment
import ua.com.eldera.shop.utils.exts.view.setClickListener

class SplashBackToSchoolFragment : Fragment(R.layout.fragment_splash_back_to_school) {
    /**
     * Set in onAttach, which runs before onViewCreated, so the click lambda always finds it
     * assigned.
     */
    private lateinit var listener: SplashFragment.OnClickListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity must implement SplashFragment.OnClickListener; any other activity
        // makes this cast throw.
        listener = activity as SplashFragment.OnClickListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener sits on the root view, so a tap anywhere on the splash counts.
        view.setClickListener {
            listener.onSplashClick()
        }
        findBoyImage().apply {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed first, so later layout passes do not restart the animation.
                    findBoyImage().viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // The boy starts off to the left by his width plus the spacer's width: a 200
                    // px image with a 40 px spacer starts at -240 and slides to 0 over one second.
                    findBoyImage().translationX = - (findBoyImage().width + findBoySpace().width).toFloat()
                    findBoyImage().animate()
                            .translationX(0f)
                            .setDuration(1000)
                            .start()
                }
            })
        }
        findGirlImage().apply {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    findGirlImage().viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Positive offset, so the girl starts off to the right and slides left to her
                    // laid-out place.
                    findGirlImage().translationX = (findGirlImage().width + findGirlSpace().width).toFloat()
                    findGirlImage().animate()
                            .translationX(0f)
                            .setDuration(1000)
                            .start()
                }
            })
        }
        findLogoImage().apply {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    findLogoImage().viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // The logo starts flat, and OvershootInterpolator(1f) lets it grow slightly
                    // past full height before it settles at 1.
                    findLogoImage().scaleY = 0f
                    findLogoImage().animate()
                            .scaleY(1f)
                            .setInterpolator(OvershootInterpolator(1f))
                            .setDuration(1000)
                            .start()
                }
            })
        }
    }

    /**
     * Each helper looks the view up again through requireView, which throws if called before the
     * view exists or after it is destroyed.
     */
    private fun findBoyImage() = requireView().findViewById<ImageView>(ViewIds.splash_back_to_school_iv_boy)
    private fun findBoySpace() = requireView().findViewById<Space>(ViewIds.splash_back_to_school_s_boy)
    private fun findGirlImage() = requireView().findViewById<ImageView>(ViewIds.splash_back_to_school_iv_girl)
    private fun findGirlSpace() = requireView().findViewById<Space>(ViewIds.splash_back_to_school_s_girl)
    private fun findLogoImage() = requireView().findViewById<ImageView>(ViewIds.splash_back_to_school_iv_logo)
}
