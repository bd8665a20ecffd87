/*
 * Plays a guide animation on an inflated tile layout. After a 200 ms delay the shape image grows
 * from its natural size to the overlay's size while sliding down, and two images fade in; once
 * both finish, one image moves up and down without end. playAnimation first calls stopAnimation,
 * which cancels the running sets and puts the views back in their starting state, so every play
 * starts from the same layout. The movement distance comes from onMeasure, so a layout pass must
 * happen before playAnimation or that distance is 0.
 */
package app.ui.guide

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import binding.ImageTilesBinding
import ua.com.eldera.shop.utils.exts.view.mutateLayoutParams
import ua.com.eldera.shop.ui.guide.GuideView

class GuideShapeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), GuideView {

    /**
     * Passing true attaches the inflated views straight to this FrameLayout.
     */
    private val binding = ImageTilesBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Fresh sets are built on every play and kept here so stopAnimation can cancel them.
     */
    private var shapeSet: AnimatorSet? = null
    private var heightWidthSet: AnimatorSet? = null
    private var alphaSet: AnimatorSet? = null

    private var repeatAnimator: Animator? = null

    /**
     * Kept so the previous animators' update listeners can be removed before new ones replace
     * them.
     */
    private var heightAnimator: ValueAnimator? = null
    private var widthAnimator: ValueAnimator? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The distance is taken from imageThree's measured height, for example 200 px gives 68,
        // minus 37, which is 31 px.
        shapeOffset = (binding.imageThree.measuredHeight * .34f).toInt().let {
            it - (it * 0.55f).toInt()
        }
    }

    override fun setOnButtonClickListener(listener: View.OnClickListener?) {
        binding.button.setOnClickListener(listener)
    }

    override fun playAnimation() {
        stopAnimation()
        shapeSet = AnimatorSet()
        heightWidthSet = AnimatorSet()
        alphaSet = AnimatorSet()

        // Repeat animation
        repeatAnimator = ObjectAnimator.ofFloat(binding.imageTwo, "translationY", 0f, shapeOffset.toFloat()).apply {
            duration = DURATION_REPEAT
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }

        // Show shape animation
        heightAnimator?.removeAllUpdateListeners()
        // This grows ivShape from its natural size, measured again since stopAnimation put it back
        // to wrap-content, to the overlay's size. If the overlay is not yet measured, its end is 0.
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        binding.ivShape.measure(unspecified, unspecified)
        // The end value is read at call time, so it does not follow later changes to the overlay's
        // size.
        heightAnimator = ValueAnimator.ofInt(binding.ivShape.measuredHeight, binding.overlayLayout.measuredHeight).apply {
            interpolator = LinearInterpolator()
            duration = DURATION_SCALE
            addUpdateListener(::updateShapeHeight)
        }
        widthAnimator?.removeAllUpdateListeners()
        widthAnimator = ValueAnimator.ofInt(binding.ivShape.measuredWidth, binding.overlayLayout.measuredWidth).apply {
            interpolator = LinearInterpolator()
            duration = DURATION_SCALE
            addUpdateListener(::updateShapeWidth)
        }
        // Slides the shape down by a quarter of imageThree's measured height while it grows.
        val translateYAnimator = ObjectAnimator.ofFloat(
            binding.ivShape, "translationY", 0f, binding.imageThree.measuredHeight * .25f
        ).apply {
            interpolator = LinearOutSlowInInterpolator()
            duration = DURATION_SCALE
        }

        // Alpha animation
        binding.imageThree.alpha = 0f
        binding.imageThree.visibility = View.VISIBLE
        val alphaImageThree = ObjectAnimator.ofFloat(binding.imageThree, ALPHA, 0f, 1f).apply {
            duration = DURATION_ALPHA
        }
        binding.imageTwo.alpha = 0f
        binding.imageTwo.visibility = View.VISIBLE
        val alphaImageTwo = ObjectAnimator.ofFloat(binding.imageTwo, ALPHA, 0f, 1f).apply {
            duration = DURATION_ALPHA
        }


        // after(200) on the builder delays this group by 200 ms after the set starts.
        heightWidthSet?.play(heightAnimator)?.with(widthAnimator)?.with(translateYAnimator)?.after(200)
        alphaSet?.play(alphaImageTwo)?.with(alphaImageThree)?.after(200)
        // The repeating animator starts only after both sets end, and since it repeats infinitely,
        // shapeSet never ends by itself.
        shapeSet?.play(repeatAnimator)?.after(heightWidthSet)?.after(alphaSet)
        shapeSet?.start()
    }

    override fun stopAnimation() {
        shapeSet?.cancel()
        heightWidthSet?.cancel()
        alphaSet?.cancel()
        repeatAnimator?.cancel()
        // Going back to wrap-content lets the next playAnimation measure the natural size again as
        // the start value.
        binding.ivShape.mutateLayoutParams { width = LayoutParams.WRAP_CONTENT; height = LayoutParams.WRAP_CONTENT }
        binding.ivShape.translationY = 0f
        binding.ivShape.visibility = View.VISIBLE
        binding.imageTwo.translationY = 0f
        // Both images stay hidden until playAnimation sets their alpha to 0 and shows them for the
        // fade.
        binding.imageTwo.visibility = View.GONE
        binding.imageThree.visibility = View.GONE
    }

    private fun updateShapeHeight(valueAnimator: ValueAnimator) {
        // The cast holds because both size animators are built with ofInt.
        val value = valueAnimator.animatedValue as Int
        binding.ivShape.mutateLayoutParams {
            height = value
        }
    }

    private fun updateShapeWidth(valueAnimator: ValueAnimator) {
        val value = valueAnimator.animatedValue as Int
        binding.ivShape.mutateLayoutParams {
            width = value
        }
    }

    companion object {
        private const val ALPHA = "alpha"
        private const val DURATION_REPEAT = 1000L
        private const val DURATION_SCALE = 500L
        private const val DURATION_ALPHA = 500L
    }

    /**
     * Written in onMeasure and read when building the repeating animator, so a stale value is used
     * until the next measure.
     */
    private var shapeOffset: Int = 0
}
