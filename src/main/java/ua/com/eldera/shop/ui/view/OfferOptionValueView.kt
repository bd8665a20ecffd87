/*
 * Renders one product option as a card: a color or image swatch, or a text chip, with a centered
 * diagonal strike line drawn over it for some unavailable states. Each bind method sets the card's
 * corner radius, padding, image frame, title and colors on the one inflated layout. bindValue
 * picks one of seven looks from selection, the first offer's status and the value's alternative.
 * Title and stroke changes go through helpers that either apply them at once or animate them. The
 * animated helpers keep their running animators in fields as guards, and drive the inner layout's
 * width by hand before handing it back to WRAP_CONTENT.
 */
package ua.com.eldera.shop.ui.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.core.view.isVisible
import app.ui.binding.ProductCardBinding
import app.ui.ext.loadUrl
import app.ui.ext.measureTextWidth
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.OfferOptionsResult
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.util.ext.createCircleDrawable
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.getColor
import ua.com.eldera.shop.util.ext.getColorStateList
import ua.com.eldera.shop.util.ext.parseColor

/**
 * The JvmOverloads constructors let the view be built from XML or from code; the card is inflated
 * into this frame first and the strike line is added after it, so the line is the last child.
 */
class OfferOptionValueView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * attachToRoot is true, so the card becomes a child of this frame; property initializers and
     * the init block run in declaration order, which puts the card before the line.
     */
    private val binding: ProductCardBinding =
        ProductCardBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Starts hidden; every bind method sets its visibility again.
     */
    private val diagonalLine: View = createDiagonalLine().also {
        it.visibility = GONE
    }
    /**
     * Read only when an animator is built, so a change affects animations started afterwards;
     * grouped animators pass it to each child animation.
     */
    var animationDuration = 300L
    /**
     * These three fields let a new show, hide or stroke animation be skipped while the previous
     * one of the same kind is still running.
     */
    private var showAnimator: Animator? = null
    private var hideAnimator: Animator? = null
    private var strokeAnimator: Animator? = null

    init {
        addView(diagonalLine)
    }

    /**
     * Builds a bar 44 dp long and one border width thick, centered and turned 45 degrees, so it
     * crosses the card diagonally as a strike mark.
     */
    private fun createDiagonalLine(): View {
        val lineLength = dpToPx(44)
        val lineWidth = context.resources
            .getDimensionPixelSize(R.dimen.product_offer_option_item_border_width)
        return View(context).apply {
            layoutParams = LayoutParams(lineLength, lineWidth).apply {
                gravity = Gravity.CENTER
            }
            setBackgroundColor(getColor(context, R.color.critical_color))
            rotation = 45f
        }
    }

    fun bindVariant(blockType: String, variant: Offer.GroupVariant.Variant) {
        contentDescription = variant.value
        // Sets the stroke at once, bypassing the stroke animator, and hides the extra icon that
        // bindValue may have shown.
        binding.cardView.setStrokeColor(getColor(context, R.color.product_offer_option_border_states))
        binding.imageTwo.isVisible = false

        // A "color" block, in any letter case, becomes a round swatch: 24 dp corner radius, even
        // padding from a dimen, image frame shown. Any other block type becomes a text chip with
        // the frame hidden.
        if (blockType.equals("color", ignoreCase = true)) {
            binding.cardView.radius = dpToPx(24).toFloat()
            val elevation = resources.getDimensionPixelOffset(R.dimen.product_option_item_text_item_border_radius)
            binding.constraintLayout.setPadding(elevation, elevation, elevation, elevation)
            val title = variant.value
            binding.titleText.text = title
            binding.titleText.isVisible = title.isNotEmpty()
            binding.frameLayout.isVisible = true
            val image = variant.image
            // A non-empty image URL wins; otherwise the swatch is a circle filled with the parsed
            // variant color.
            if (!image.isNullOrEmpty()) {
                binding.imageOne.loadUrl(variant.image)
            } else {
                binding.imageOne.setImageDrawable(createCircleDrawable(variant.color.parseColor()))
            }
        } else {
            val cornerRadius = resources.getDimension(R.dimen.product_option_item_text_item_border_radius)
            binding.cardView.radius = cornerRadius
            binding.titleText.text = variant.value
            binding.titleText.isVisible = true
            binding.frameLayout.isVisible = false
        }
        // Variants never show the strike line.
        diagonalLine.visibility = GONE
    }

    /**
     * isChoice marks the selected value, and animate picks animated or immediate title and stroke
     * changes. Branch order matters: selection is tested before alternatives and stock, so a
     * selected value always gets the active stroke and never the extra icon.
     */
    fun bindValue(value: OfferOptionsResult.Option.Value, isChoice: Boolean, animate: Boolean) {
        contentDescription = value.title
        // Clears any alpha or offset an earlier hide animation left on the title before the new
        // state is chosen.
        binding.titleText.alpha = 1f
        binding.titleText.translationX = 0f
        // Only the first offer is read. The value counts as available when its status is
        // "available" or "limited"; with null or empty offers, status is null and isAvailable is
        // false.
        val status = value.offers?.firstOrNull()
        val isAvailable = status?.status == "available" || status?.status == "limited"
        val alternative = value.alternative

        // A value with a non-empty image or color is a swatch, whose title is hidden in every
        // unselected state; otherwise it is a text chip, whose title is always shown.
        if (!value.image.isNullOrEmpty() || !value.color.isNullOrEmpty()) {
            binding.cardView.radius = dpToPx(24).toFloat()
            val elevation = resources.getDimensionPixelOffset(R.dimen.product_option_item_text_item_border_radius)
            binding.constraintLayout.setPadding(elevation, elevation, elevation, elevation)
            binding.frameLayout.isVisible = true
            binding.imageTwo.isVisible = false
            if (!value.image.isNullOrEmpty()) {
                binding.imageOne.loadUrl(value.image)
            } else {
                binding.imageOne.setImageDrawable(createCircleDrawable(value.color.parseColor()))
            }
            // Selected and in stock: active stroke, filled card, no strike.
            if (isChoice && isAvailable) {
                applyStrokeColor(R.color.product_offer_option_border_states_active, animate)
                binding.cardView.setCardBackgroundColor(
                    getColorStateList(context, R.color.product_offer_option_item_background)
                )
                binding.constraintLayout.setBackgroundResource(0)
                binding.titleText.setTextColor(getColor(context, R.color.text_color_400))
                diagonalLine.visibility = GONE
            } else if (isChoice && !isAvailable) {
                applyStrokeColor(R.color.product_offer_option_border_states_active, animate)
                binding.cardView.setCardBackgroundColor(
                    getColorStateList(context, R.color.product_offer_option_item_background)
                )
                binding.constraintLayout.setBackgroundResource(0)
                binding.titleText.setTextColor(getColor(context, R.color.text_color_400))
                diagonalLine.visibility = VISIBLE
            } else if (
                alternative != null
                && alternative.values.all {
                    val offer = it.offers?.firstOrNull()
                    (offer == null || offer.status == "unavailable") && it.alternative == null
                }
            ) {
                // Alternatives exist but none can be bought: the swatch gets the preorder
                // background and the extra icon, with a transparent stroke and no strike.
                hideText(animate)
                applyStrokeColor(android.R.color.transparent, animate)
                binding.cardView.setCardBackgroundColor(
                    getColorStateList(context, android.R.color.transparent)
                )
                binding.constraintLayout.setBackgroundResource(R.drawable.product_option_item_preorder_text)
                binding.imageTwo.isVisible = true
                diagonalLine.visibility = GONE
            } else if (alternative != null && !isAvailable) {
                hideText(animate)
                applyStrokeColor(R.color.product_offer_option_border_states, animate)
                binding.cardView.setCardBackgroundColor(
                    getColorStateList(context, android.R.color.transparent)
                )
                binding.constraintLayout.setBackgroundResource(0)
                binding.imageTwo.isVisible = true
                diagonalLine.visibility = GONE
            } else if (isAvailable) {
                hideText(animate)
                applyStrokeColor(android.R.color.transparent, animate)
                binding.cardView.setCardBackgroundColor(
                    getColorStateList(context, android.R.color.transparent)
                )
                binding.constraintLayout.setBackgroundResource(0)
                diagonalLine.visibility = GONE
            } else if (status?.status == "unavailable") {
                hideText(animate)
                applyStrokeColor(android.R.color.transparent, animate)
                binding.cardView.setCardBackgroundColor(
                    getColorStateList(context, android.R.color.transparent)
                )
                binding.constraintLayout.setBackgroundResource(R.drawable.product_option_item_preorder_text)
                diagonalLine.visibility = VISIBLE
            } else {
                hideText(animate)
                applyStrokeColor(android.R.color.transparent, animate)
                binding.cardView.setCardBackgroundColor(
                    getColorStateList(context, android.R.color.transparent)
                )
                binding.constraintLayout.setBackgroundResource(R.drawable.product_option_item_preorder_text)
                diagonalLine.visibility = VISIBLE
            }
        } else {
            // Text chip: corner radius from a dimen, horizontal padding from a dimen and 10 dp
            // vertical padding, image frame hidden.
            val cornerRadius = resources.getDimension(R.dimen.product_option_item_text_item_border_radius)
            binding.cardView.radius = cornerRadius
            val horizontal =
                resources.getDimensionPixelOffset(R.dimen.product_offer_option_item_padding_horizontal)
            val vertical = dpToPx(10)
            binding.constraintLayout.setPadding(horizontal, vertical, horizontal, vertical)
            binding.frameLayout.isVisible = false
            // The title is shown before the state branches, and no branch in this layout hides it.
            showTitle(value.title, animate)
            binding.imageTwo.isVisible = false

            if (isChoice && isAvailable) {
                applyStrokeColor(R.color.product_offer_option_border_states_active, animate)
                binding.cardView.setCardBackgroundColor(
                    getColorStateList(context, R.color.product_offer_option_item_background)
                )
                binding.constraintLayout.setBackgroundResource(0)
                binding.titleText.setTextColor(getColor(context, R.color.text_color_400))
                diagonalLine.visibility = GONE
            } else if (isChoice && !isAvailable) {
                applyStrokeColor(R.color.product_offer_option_border_states_active, animate)
                binding.cardView.setCardBackgroundColor(
                    getColorStateList(context, R.color.product_offer_option_item_background)
                )
                binding.constraintLayout.setBackgroundResource(0)
                binding.titleText.setTextColor(getColor(context, R.color.text_color_400))
                diagonalLine.visibility = VISIBLE
            } else if (
                alternative != null
                && alternative.values.all {
                    val offer = it.offers?.firstOrNull()
                    (offer == null || offer.status == "unavailable") && it.alternative == null
                }
            ) {
                applyStrokeColor(android.R.color.transparent, animate)
                binding.cardView.setCardBackgroundColor(
                    getColorStateList(context, android.R.color.transparent)
                )
                // Text chips use the preorder drawable rather than the one swatches use, and keep
                // the title in the regular text color.
                binding.constraintLayout.setBackgroundResource(R.drawable.product_option_item_preorder)
                binding.titleText.setTextColor(getColor(context, R.color.text_color_400))
                binding.imageTwo.isVisible = true
                diagonalLine.visibility = GONE
            } else if (alternative != null && !isAvailable) {
                applyStrokeColor(R.color.product_offer_option_border_states, animate)
                binding.cardView.setCardBackgroundColor(
                    getColorStateList(context, android.R.color.transparent)
                )
                binding.constraintLayout.setBackgroundResource(0)
                binding.titleText.setTextColor(getColor(context, R.color.text_color_400))
                binding.imageTwo.isVisible = true
                diagonalLine.visibility = GONE
            } else if (isAvailable) {
                // Unlike the swatch case, an available unselected chip keeps the state stroke
                // rather than a transparent one.
                applyStrokeColor(R.color.product_offer_option_border_states, animate)
                binding.cardView.setCardBackgroundColor(
                    getColorStateList(context, android.R.color.transparent)
                )
                binding.constraintLayout.setBackgroundResource(0)
                binding.titleText.setTextColor(getColor(context, R.color.text_color_400))
                diagonalLine.visibility = GONE
            } else if (status?.status == "unavailable") {
                applyStrokeColor(android.R.color.transparent, animate)
                binding.cardView.setCardBackgroundColor(
                    getColorStateList(context, android.R.color.transparent)
                )
                binding.constraintLayout.setBackgroundResource(R.drawable.product_option_item_preorder)
                // Unavailable chips color the title with the same resource used for the state
                // stroke.
                binding.titleText.setTextColor(getColor(context, R.color.product_offer_option_border_states))
                diagonalLine.visibility = VISIBLE
            } else {
                applyStrokeColor(android.R.color.transparent, animate)
                binding.cardView.setCardBackgroundColor(
                    getColorStateList(context, android.R.color.transparent)
                )
                binding.constraintLayout.setBackgroundResource(R.drawable.product_option_item_preorder)
                binding.titleText.setTextColor(getColor(context, R.color.product_offer_option_border_states))
                diagonalLine.visibility = VISIBLE
            }
        }
    }

    /**
     * Draws the value as selected with no animation: active stroke, filled card, regular title
     * color, and the extra icon and strike line hidden.
     */
    fun bindPlainValue(value: OfferOptionsResult.Option.Value) {
        contentDescription = value.title
        // Same swatch-or-chip split as bindValue, decided by a non-empty image or color.
        if (!value.image.isNullOrEmpty() || !value.color.isNullOrEmpty()) {
            binding.cardView.radius = dpToPx(24).toFloat()
            val elevation =
                resources.getDimensionPixelOffset(R.dimen.product_option_item_text_item_border_radius)
            binding.constraintLayout.setPadding(elevation, elevation, elevation, elevation)
            binding.frameLayout.isVisible = true
            if (!value.image.isNullOrEmpty()) {
                binding.imageOne.loadUrl(value.image)
            } else {
                binding.imageOne.setImageDrawable(createCircleDrawable(value.color.parseColor()))
            }
            binding.cardView.setCardBackgroundColor(
                getColorStateList(context, R.color.product_offer_option_item_background)
            )
            applyStrokeColor(R.color.product_offer_option_border_states_active, animate = false)
            binding.constraintLayout.setBackgroundResource(0)
            binding.titleText.setTextColor(getColor(context, R.color.text_color_400))
        } else {
            binding.cardView.radius = resources.getDimension(R.dimen.product_option_item_text_item_border_radius)
            val horizontal =
                resources.getDimensionPixelOffset(R.dimen.product_offer_option_item_padding_horizontal)
            val vertical = dpToPx(10)
            binding.constraintLayout.setPadding(horizontal, vertical, horizontal, vertical)
            showTitle(value.title, animate = false)
            binding.frameLayout.isVisible = false
            binding.cardView.setCardBackgroundColor(
                getColorStateList(context, R.color.product_offer_option_item_background)
            )
            applyStrokeColor(R.color.product_offer_option_border_states_active, animate = false)
            binding.constraintLayout.setBackgroundResource(0)
            binding.titleText.setTextColor(getColor(context, R.color.text_color_400))
        }
        binding.imageTwo.isVisible = false
        diagonalLine.visibility = GONE
    }

    /**
     * The immediate path only sets GONE; the animated path also shrinks the inner layout's width.
     */
    private fun hideText(animate: Boolean) {
        if (animate) {
            animateHideText()
        } else {
            binding.titleText.visibility = View.GONE
        }
    }

    /**
     * Skips when a hide is already running or the title is already gone, so repeated binds don't
     * start overlapping hides.
     */
    private fun animateHideText() {
        if (hideAnimator?.isRunning == true) return
        if (binding.titleText.visibility == View.GONE) return

        // Offsets are in pixels: the title slides 24 px left while fading out.
        val titleTranslation = ObjectAnimator.ofFloat(
            binding.titleText,
            View.TRANSLATION_X,
            0f,
            -24f
        )
        val titleAlpha = ObjectAnimator.ofFloat(
            binding.titleText,
            View.ALPHA,
            1f,
            0f
        )

        // Setting WRAP_CONTENT only requests a layout; width below still holds the last measured
        // value, which becomes the start of the shrink.
        val layoutParams = binding.constraintLayout.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.constraintLayout.layoutParams = layoutParams

        val currentWidth = binding.constraintLayout.width
        val titleParams = binding.titleText.layoutParams as? MarginLayoutParams
        // Current width minus the title's width and margins; for example, 120 px wide with a 60 px
        // title and margins of 8 and 8 gives 44 px.
        val targetWidth = currentWidth -
            binding.titleText.width -
            (titleParams?.marginStart ?: 0) -
            (titleParams?.marginEnd ?: 0)


        // Each frame writes the animated width into the layout params, which requests a new
        // layout.
        val resizeAnimator = ValueAnimator.ofInt(currentWidth, targetWidth).apply {
            addUpdateListener { animator ->
                val value = animator.animatedValue as Int
                val updatedParams = binding.constraintLayout.layoutParams
                updatedParams.width = value
                binding.constraintLayout.layoutParams = updatedParams
            }
        }

        hideAnimator = AnimatorSet().apply {
            // The slide, fade and shrink run together, each lasting animationDuration.
            playTogether(titleTranslation, titleAlpha, resizeAnimator)
            duration = animationDuration

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}

                // Runs once the set finishes, leaving the title GONE and the width back on
                // WRAP_CONTENT.
                override fun onAnimationEnd(animation: Animator) {
                    binding.titleText.visibility = View.GONE
                    val widthResetLayoutParams = binding.constraintLayout.layoutParams
                    widthResetLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    binding.constraintLayout.layoutParams = widthResetLayoutParams
                }
            })
            start()
        }
    }

    /**
     * The animated path may skip the change; the immediate path always sets the color.
     */
    private fun applyStrokeColor(colorRes: Int, animate: Boolean) {
        if (animate) {
            setStrokeColorAnimated(colorRes)
        } else {
            binding.cardView.setStrokeColor(getColor(context, colorRes))
        }
    }

    private fun showTitle(text: String, animate: Boolean) {
        if (animate) {
            showTextAnimated(text)
        } else {
            binding.titleText.apply {
                this.text = text
                visibility = VISIBLE
            }
        }
    }

    /**
     * Mirrors the hide guards: skips while a show runs or when the title is already visible.
     */
    private fun showTextAnimated(text: String) {
        if (showAnimator?.isRunning == true) return
        if (binding.titleText.visibility == VISIBLE) return
        // Posted, so the width and text measurement are read later on the main thread rather than
        // during the bind call.
        binding.constraintLayout.post {
            val titleTranslation = ObjectAnimator.ofFloat(
                binding.titleText,
                View.TRANSLATION_X,
                -24f,
                0f
            )
            val titleAlpha = ObjectAnimator.ofFloat(binding.titleText, View.ALPHA, 0f, 1f)
            val currentWidth = binding.constraintLayout.width
            val titleParams = binding.titleText.layoutParams as? MarginLayoutParams
            val normalTextWidth = binding.titleText.measureTextWidth(text)
            // The layout grows by the measured text width plus the title's margins; for example,
            // 44 px plus 60 px text plus 8 and 8 gives 120 px.
            val targetWidth =
                currentWidth + normalTextWidth + (titleParams?.marginStart ?: 0) + (titleParams?.marginEnd ?: 0)

            // The width grows first, then the title slides in from -24 px and fades in; the outer
            // duration goes to each child, so the whole show takes about twice animationDuration.
            showAnimator = AnimatorSet().apply {
                playSequentially(
                    ValueAnimator.ofInt(currentWidth, targetWidth).apply {
                        addUpdateListener { animator ->
                            val value = animator.animatedValue as Int
                            val updatedParams = binding.constraintLayout.layoutParams
                            updatedParams.width = value
                            binding.constraintLayout.layoutParams = updatedParams
                        }
                    },
                    AnimatorSet().apply {
                        playTogether(titleTranslation, titleAlpha)
                    }
                )
                duration = animationDuration
                addListener(object : Animator.AnimatorListener {
                    // The text is set and made visible when the set starts, before the width
                    // phase.
                    override fun onAnimationStart(animation: Animator) {
                        binding.titleText.apply {
                            this.text = text
                            visibility = VISIBLE
                        }
                    }

                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {}
                })
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                    // Hands the width back to WRAP_CONTENT when the sequence ends, so later
                    // content changes resize the layout again.
                    override fun onAnimationEnd(animation: Animator) {
                        val widthResetLayoutParams = binding.constraintLayout.layoutParams
                        widthResetLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        binding.constraintLayout.layoutParams = widthResetLayoutParams
                    }
                })
                start()
            }
        }
    }

    /**
     * The stroke's default color is the start point of the transition.
     */
    private fun setStrokeColorAnimated(@ColorRes colorRes: Int) {
        val currentColor = binding.cardView.strokeColorStateList?.defaultColor
        val targetColor = getColor(context, colorRes)

        // Returns while a stroke transition is running, or when the stroke already has the target
        // color.
        if ((strokeAnimator?.isRunning == true) || (currentColor != null && currentColor == targetColor)) {
            return
        }

        // With no stroke color list there is nothing to blend from, so the target color is set
        // directly.
        if (currentColor == null) {
            binding.cardView.setStrokeColor(targetColor)
        } else {
            // ArgbEvaluator blends each color channel from the current color to the target over
            // animationDuration.
            strokeAnimator = ValueAnimator.ofObject(
                ArgbEvaluator(),
                currentColor,
                targetColor
            ).apply {
                addUpdateListener { animator ->
                    val color = animator.animatedValue as Int
                    binding.cardView.setStrokeColor(color)
                }
                duration = animationDuration
                start()
            }
        }
    }

    /**
     * The var already generates a JVM setter named setAnimationDuration(long), so this function
     * needs another JVM name to avoid a signature clash; Kotlin callers still use the declared
     * name.
     */
    @JvmName("animationDurationOf")
    fun setAnimationDuration(duration: Long) {
        this.animationDuration = duration
    }

    /**
     * The listener is set on the inner card, not on this frame, so it fires for taps on the card.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        binding.cardView.setOnClickListener(listener)
    }

    private companion object
}
