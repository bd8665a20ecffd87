/*
 * Shows a row-style text button with an optional left icon, the text, and a trailing arrow, all
 * drawn as compound drawables. The init block sets fixed padding, gravity and text size, then
 * reads the styled attributes: icon size limits, an optional arrow tint, and an optional left
 * icon. When there is no left icon, only the arrow is shown. setLeftIconRes scales the loaded
 * icon, and setLeftIconDrawable caps its bounds and installs it next to the arrow. setArrowVisible
 * keeps the current left drawable and switches only the right one.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.util.roundPixels
import com.google.android.material.textview.MaterialTextView
import ua.com.eldera.shop.R

class ArrowButtonView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = R.attr.arrowButtonViewStyle
) : MaterialTextView(context, attrs, defStyleAttr) {
	companion object {
		// indices within the ArrowButtonView styleable array
		private const val mIconTintId = 1
		private const val mLeftIconMaxHeightId = 3
		private const val mLeftIconMaxWidthId = 4
		private const val mLeftIconSrcId = 2
		private const val mLeftIconHeightId = 5
	}

	/**
	 * setCompoundDrawables draws each drawable at its existing bounds, so the arrow needs
	 * intrinsic bounds here or it would not appear.
	 */
	private val arrowDrawable = ContextCompat.getDrawable(context, R.drawable.vec_arrow_18)?.apply {
		setBounds(0, 0, intrinsicWidth, intrinsicHeight)
	}

	/**
	 * This is the target height for scaling a left icon up; it is 0 when the attribute is absent.
	 */
	private val leftIconHeight: Int
	/**
	 * This and maxIconWidth are 0 when absent, which setLeftIconDrawable treats as no limit.
	 */
	private val maxIconHeight: Int
	private val maxIconWidth: Int

	init {
		// text settings
		val defIconPadding = resources.getDimensionPixelOffset(R.dimen.spacing_10)
		val defTextPadding = resources.getDimensionPixelOffset(R.dimen.spacing_6)
		setPadding(defIconPadding, defTextPadding, defIconPadding, defTextPadding)
		compoundDrawablePadding = defIconPadding
		gravity = Gravity.CENTER_VERTICAL
		setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_16))

		// custom attrs
		val a = context.obtainStyledAttributes(attrs, R.styleable.ArrowButtonView, defStyleAttr, 0)
		leftIconHeight = a.getDimensionPixelSize(mLeftIconHeightId, 0)
		maxIconHeight = a.getDimensionPixelSize(mLeftIconMaxHeightId, 0)
		maxIconWidth = a.getDimensionPixelSize(mLeftIconMaxWidthId, 0)
		// A tint of 0, which is the default for a missing attribute, counts as no tint, so the
		// arrow keeps its own colours.
		a.getColor(mIconTintId, 0).takeIf { it != 0 }?.let {
			arrowDrawable?.let { arrowDrawable ->
				DrawableCompat.setTint(DrawableCompat.wrap(arrowDrawable).mutate(), it)
			}
		}
		// The elvis branch runs only when no icon resource is set, because let(::setLeftIconRes)
		// yields Unit otherwise; setLeftIconDrawable already adds the arrow.
		a.getResourceId(mLeftIconSrcId, 0).takeIf { it != 0 }?.let(::setLeftIconRes) ?: setArrowVisible()
		a.recycle()
	}

	/**
	 * Each side is capped on its own, so the aspect ratio can change: a 40x40 icon with max width
	 * 24 and max height 0 becomes 24x40. The arrow is always re-added on the right, even after
	 * setArrowVisible(false).
	 */
	private fun setLeftIconDrawable(drawable: Drawable?) {
		drawable?.setBounds(
			0,
			0,
			if (maxIconWidth > 0) minOf(maxIconWidth, drawable.bounds.width()) else drawable.bounds.width(),
			if (maxIconHeight > 0) minOf(maxIconHeight, drawable.bounds.height()) else drawable.bounds.height()
		)
		setCompoundDrawables(drawable, null, arrowDrawable, null)
	}

	fun setArrowVisible(visible: Boolean = true) {
		// compoundDrawables is ordered left, top, right, bottom, so index 0 keeps the current left
		// icon.
		setCompoundDrawables(compoundDrawables[0], null, if (visible) arrowDrawable else null, null)
	}

	fun setLeftIconRes(@DrawableRes drawableRes: Int) {
		val drawable: Drawable? = ContextCompat.getDrawable(context, drawableRes)?.apply {
			// Icons are only scaled up. For example, leftIconHeight 48 with intrinsic height 24
			// gives scale 2, width intrinsicWidth*2 rounded, and height 48. A target of 0 or below
			// the intrinsic height keeps the intrinsic size.
			val scale = leftIconHeight.toFloat() / intrinsicHeight
			if (scale > 1) {
				setBounds(0, 0, intrinsicWidth.times(scale).roundPixels(), leftIconHeight)
			} else {
				setBounds(0, 0, intrinsicWidth, intrinsicHeight)
			}
		}
		setLeftIconDrawable(drawable)
	}
}
