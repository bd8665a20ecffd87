/*
 * Plays a barcode-scanning guide: a product image grows to fill the root and slides down while a
 * screen image and a red scan line fade in, then the line sweeps up and down without end.
 * onMeasure supplies the sweep distance. startAnimation resets the views through stopAnimation,
 * then builds two parallel 500 ms sets, each after a 200 ms delay, and both must finish before the
 * sweep starts. stopAnimation cancels every animator and returns each view to its resting state.
 */
package ua.com.eldera.shop.ui.guides.barcode

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.ui.guides.GuidePageView
import ua.com.eldera.shop.utils.exts.view.mutateLayoutParams

class ScanningPage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), GuidePageView {

    /**
     * Each of these getters calls findViewById on every access; none is cached.
     */
    private val vButton: Button
        get() = findViewById<Button>(ViewIds.guideBarcodeButton)

    private val vProduct: ImageView
        get() = findViewById<ImageView>(ViewIds.guideBarcodeProduct)

    private val vRedLine: ImageView
        get() = findViewById<ImageView>(ViewIds.scanningRedLine)

    private val vRoot: RelativeLayout
        get() = findViewById<RelativeLayout>(ViewIds.guideBarcodeRoot)

    private val vScreen: ImageView
        get() = findViewById<ImageView>(ViewIds.scanningScreen)

    /**
     * Rebuilt on every startAnimation and kept so stopAnimation can cancel them.
     */
    private var mainAnimatorSet: AnimatorSet? = null
    private var slideAnimatorSet: AnimatorSet? = null
    private var fadeAnimatorSet: AnimatorSet? = null
    private var scanLineAnimator: Animator? = null
    private var heightAnimator: ValueAnimator? = null
    private var widthAnimator: ValueAnimator? = null
    private var scanDistance: Int = 0

    init {
        inflate(context, R.layout.guide_barcode_scanning, this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Scan line travel is 45% of 34% of the screen height. For example, a height of 1000 gives
        // distanceFromTop 340, distanceFromShapeBottom 187 and scanDistance 153. It stays 0 until the first measure.
        val distanceFromTop = (vScreen.measuredHeight.toFloat() * 0.34f).toInt()
        val distanceFromShapeBottom = (distanceFromTop.toFloat() * 0.55f).toInt()
        scanDistance = distanceFromTop - distanceFromShapeBottom
    }

    override fun setOnButtonClickListener(listener: View.OnClickListener) {
        vButton.setOnClickListener(listener)
    }

    override fun startAnimation() {
        stopAnimation()
        mainAnimatorSet = AnimatorSet()
        slideAnimatorSet = AnimatorSet()
        fadeAnimatorSet = AnimatorSet()

        // Moves the line from its rest position down by scanDistance and back, one second each
        // way. If started before the first measure, scanDistance is 0 and the line does not move.
        scanLineAnimator = ObjectAnimator.ofFloat(vRedLine, "translationY", 0f, scanDistance.toFloat()).apply {
            duration = 1000L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }

        // Detaches the previous animator's listener before it is replaced, so the old animator no
        // longer writes the product's height.
        heightAnimator?.removeAllUpdateListeners()

        // The end size is read once here, from the last layout pass; the start size is the
        // product's natural one, measured again since stopAnimation put it back to wrap-content.
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        vProduct.measure(unspecified, unspecified)
        heightAnimator = ValueAnimator.ofInt(vProduct.measuredHeight, vRoot.measuredHeight).apply {
            interpolator = LinearInterpolator()
            duration = 500L
            addUpdateListener {
                val value = it.animatedValue as Int
                vProduct.mutateLayoutParams {
                    height = value
                }
            }
        }

        widthAnimator?.removeAllUpdateListeners()

        widthAnimator = ValueAnimator.ofInt(vProduct.measuredWidth, vRoot.measuredWidth).apply {
            interpolator = LinearInterpolator()
            duration = 500L
            addUpdateListener {
                val value = it.animatedValue as Int
                vProduct.mutateLayoutParams {
                    width = value
                }
            }
        }

        // Slides the product down by a quarter of the screen image's height, for example 250 px
        // when that height is 1000.
        val translationAnimator = ObjectAnimator.ofFloat(vProduct, "translationY", 0f, vScreen.measuredHeight.toFloat() * 0.25f).apply {
            interpolator = LinearOutSlowInInterpolator()
            duration = 500L
        }

        // Alpha is zeroed before the view becomes visible, so it does not show at full opacity
        // during the 200 ms delay before its fade.
        vScreen.alpha = 0f
        vScreen.visibility = View.VISIBLE


        val screenFade = ObjectAnimator.ofFloat(vScreen, "alpha", 0f, 1f).apply {
            duration = 500L
        }

        vRedLine.alpha = 0f
        vRedLine.visibility = View.VISIBLE

        val screenLineFade = ObjectAnimator.ofFloat(vRedLine, "alpha", 0f, 1f).apply {
            duration = 500L
        }

        // The size and slide animators start together 200 ms after this set starts and run for 500
        // ms.
        slideAnimatorSet?.play(heightAnimator)?.with(widthAnimator)?.with(translationAnimator)?.after(200L)
        fadeAnimatorSet?.play(screenLineFade)?.with(screenFade)?.after(200L)
        // The sweep waits for both sets. They have no order between them, so both run from 200 ms
        // to 700 ms and the sweep starts at about 700 ms.
        mainAnimatorSet?.play(scanLineAnimator)?.after(slideAnimatorSet)?.after(fadeAnimatorSet)
        mainAnimatorSet?.start()
    }

    override fun stopAnimation() {
        mainAnimatorSet?.cancel()
        slideAnimatorSet?.cancel()
        fadeAnimatorSet?.cancel()
        scanLineAnimator?.cancel()

        // Back to wrap-content, so the next startAnimation measures the product's natural size as
        // the start of the grow animation.
        vProduct.mutateLayoutParams {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        vProduct.translationY = 0f
        vProduct.visibility = View.VISIBLE

        vRedLine.translationY = 0f
        vRedLine.visibility = View.GONE

        // Both overlays stay hidden until startAnimation shows them with zero alpha.
        vScreen.visibility = View.GONE

    }
}
