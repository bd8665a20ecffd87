package app.ui.views

import android.view.View
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class CardPageTransformer : ViewPager.PageTransformer, ViewPager2.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width
        val pageHeight = view.height

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.alpha = 0f
        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink side page
            val scaleFactor =
                MathHelp.MIN_SCALE.coerceAtLeast(1 - abs(position))
            // Scale 0.9 on a 1000 px tall page gives vertMargin 50.
            val vertMargin = pageHeight * (1 - scaleFactor) / 2
            val horzMargin = pageWidth * (1 - scaleFactor) / 2
            if (position < 0) {
                // Shifts side pages toward the centre to close part of the gap left by shrinking.
                view.translationX = horzMargin - vertMargin / 2
            } else {
                view.translationX = -horzMargin + vertMargin / 2
            }

            // Scale the page down (between MathHelp.MIN_SCALE and 1)
            view.scaleX = scaleFactor
            view.scaleY = scaleFactor

            // Fade the page relative to its size.
            view.alpha =
                (MathHelp.MIN_ALPHA + (scaleFactor - MathHelp.MIN_SCALE) / (1 - MathHelp.MIN_SCALE) * (1 - MathHelp.MIN_ALPHA))
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.alpha = 0f
        }
    }

    companion object MathHelp {
        /**
         * Alpha maps linearly from scale: 0.85 gives 0.5, 0.9 gives about 0.67, and 1 gives 1.
         */
        private const val MIN_SCALE = 0.85f
        private const val MIN_ALPHA = 0.5f
    }
}
