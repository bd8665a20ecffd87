/*
 * A guide page that animates a scanning demo. A shape resizes toward shapeTarget's size and slides
 * down while the image and scan line fade in, and then the scan line sweeps up and down without
 * end. onMeasure derives the sweep distance from the image height, and playAnimation reads it when
 * it builds the animators. playAnimation first calls stopAnimation, which cancels every animator
 * and puts the shape, scan line and image back in their resting state, so each run starts from the
 * same layout.
 */
package ua.com.eldera.shop.ui.guide.barcode

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import databinding.ScanningPageBinding
import ua.com.eldera.shop.ui.guide.GuideView
import ua.com.eldera.shop.utils.exts.view.mutateLayoutParams

class ScanningPage @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr), GuideView {
    private val binding = ScanningPageBinding.inflate(LayoutInflater.from(context), this, true)

    private var mainAnimatorSet: AnimatorSet? = null
    private var translateSet: AnimatorSet? = null
    private var fadeSet: AnimatorSet? = null
    private var scanLineAnimator: Animator? = null
    private var heightAnimator: ValueAnimator? = null
    private var widthAnimator: ValueAnimator? = null

    private var scanDistance: Int = 0

    /**
     * These update listeners write each animated Int into ivShape's layout params, resizing it
     * frame by frame.
     */
    private fun onHeightChanged(valueAnimator: ValueAnimator) {
        val height = valueAnimator.animatedValue as Int
        binding.ivShape.mutateLayoutParams { this.height = height }
    }

    private fun onWidthChanged(valueAnimator: ValueAnimator) {
        val width = valueAnimator.animatedValue as Int
        binding.ivShape.mutateLayoutParams { this.width = width }
    }

    override fun playAnimation() {
        stopAnimation()

        mainAnimatorSet = AnimatorSet()
        translateSet = AnimatorSet()
        fadeSet = AnimatorSet()
        // Reads scanDistance as it is at this call, and that value stays 0 until onMeasure has
        // run.
        scanLineAnimator = ObjectAnimator.ofFloat(binding.scanLine, "translationY", 0f, scanDistance.toFloat()).apply {
            duration = 1000
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }
        // Detach the previous animator's listener so that instance can no longer resize ivShape
        // after it is replaced.
        heightAnimator?.removeAllUpdateListeners()
        // The shape animates from its natural measured size to shapeTarget's. shapeTarget's is 0
        // before layout.
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        binding.ivShape.measure(unspecified, unspecified)
        heightAnimator = ValueAnimator.ofInt(binding.ivShape.measuredHeight, binding.shapeTarget.measuredHeight).apply {
            interpolator = LinearInterpolator()
            duration = 500
            addUpdateListener(::onHeightChanged)
        }
        widthAnimator?.removeAllUpdateListeners()
        widthAnimator = ValueAnimator.ofInt(binding.ivShape.measuredWidth, binding.shapeTarget.measuredWidth).apply {
            interpolator = LinearInterpolator()
            duration = 500
            addUpdateListener(::onWidthChanged)
        }
        // Moves the shape down by a quarter of the image's measured height, for example 250 px for
        // an image 1000 px tall.
        val shapeMoveAnim =
            ObjectAnimator.ofFloat(binding.ivShape, "translationY", 0f, (binding.image.measuredHeight * 0.250f)).apply {
                interpolator = LinearOutSlowInInterpolator()
                duration = 500
            }
        // Made visible at zero alpha so the fade-in below starts from transparent instead of
        // flashing the opaque view.
        with(binding.image) {
            alpha = 0f
            visibility = VISIBLE
        }
        val imageFadeInAnim = ObjectAnimator.ofFloat(binding.image, "alpha", 0f, 1f).apply {
            duration = 500
        }
        with(binding.scanLine) {
            alpha = 0f
            visibility = VISIBLE
        }
        val scanLineFadeInAnim = ObjectAnimator.ofFloat(binding.scanLine, "alpha", 0f, 1f).apply {
            duration = 500
        }
        // The resize and move run together, as do the two fades, each after a 200 ms delay.
        translateSet?.play(heightAnimator)?.with(widthAnimator)?.with(shapeMoveAnim)?.after(200L)
        fadeSet?.play(scanLineFadeInAnim)?.with(imageFadeInAnim)?.after(200L)
        // Both sets start together, and the endless scan-line sweep begins only after both have
        // finished.
        mainAnimatorSet?.play(scanLineAnimator)?.after(translateSet)?.after(fadeSet)
        mainAnimatorSet?.start()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // How far the scan line travels, derived from the image height.
        val distanceFromTop = (binding.image.measuredHeight * 0.34f).toInt()
        // For an image 1000 px tall: 340 from the top, 187 from the shape bottom, so the line
        // sweeps 153 px, about 15% of the height.
        val distanceFromShapeBottom = (distanceFromTop * 0.55f).toInt()
        scanDistance = distanceFromTop - distanceFromShapeBottom
    }

    override fun setOnButtonClickListener(listener: View.OnClickListener) {
        binding.button.setOnClickListener(listener)
    }

    /**
     * Besides cancelling, this restores the resting state: WRAP_CONTENT so the next playAnimation
     * measures the shape's natural size, zero translations, and the image and scan line hidden
     * until their fades show them.
     */
    override fun stopAnimation() {
        mainAnimatorSet?.cancel()
        translateSet?.cancel()
        fadeSet?.cancel()
        scanLineAnimator?.cancel()
        binding.ivShape.mutateLayoutParams {
            width = ViewGroup.LayoutParams.WRAP_CONTENT; height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        binding.ivShape.translationY = 0f
        binding.ivShape.visibility = VISIBLE
        binding.scanLine.translationY = 0f
        binding.scanLine.visibility = GONE
        binding.image.visibility = GONE
    }
}
