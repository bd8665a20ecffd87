/*
 * A text button that draws an arrow drawable in the right compound slot and an optional icon in
 * the left slot. The left icon comes from a drawable resource or, through Glide, from a URL. Init
 * sets padding, text size and the arrow, then reads the icon size limits, tint and icon resource
 * from styled attributes, and places the icons. Every left icon passes through
 * setLeftIconDrawable, which caps its bounds by iconWidth and iconHeight and re-attaches the
 * arrow. The size fields are read before the icon resource is applied, and init must keep that
 * order.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.textview.MaterialTextView
import kotlin.math.min
import kotlin.math.roundToInt
import ua.com.eldera.shop.R

class ArrowButtonView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.arrowButtonViewStyle
) : MaterialTextView(context, attrs, defStyleAttr) {

    /**
     * Loads asynchronously. onLoadCleared removes the icon in slot 0 and keeps slot 2.
     */
    fun loadLeftIcon(url: String?) {
        // Glide.with(this) ties the request to this view. The bitmap goes through
        // setLeftIconDrawable, so iconWidth and iconHeight still cap its size.
        Glide.with(this).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) { setLeftIconDrawable(BitmapDrawable(resources, resource)) }
            override fun onLoadCleared(placeholder: Drawable?) { setCompoundDrawables(null, null, compoundDrawables[2], null) }
        })
    }

    /**
     * Holds the ic_arrow_right drawable, which is always placed in slot 2, the right side.
     */
    private val leftIconDrawable: Drawable
    private val iconSize: Int
    private val iconHeight: Int
    private val iconWidth: Int

    init {
        // Bounds are set here because setCompoundDrawables uses each drawable's existing bounds
        // rather than its intrinsic size.
        leftIconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow_right)!!.also {
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
        }

        val padding = resources.getDimensionPixelOffset(R.dimen.dp_16)
        val innerPadding = resources.getDimensionPixelOffset(R.dimen.dp_12)
        setPadding(padding, innerPadding, padding, innerPadding)
        compoundDrawablePadding = padding
        gravity = Gravity.CENTER_VERTICAL

        // getDimension already returns pixels, and passing them as px avoids scaling the sp value
        // a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_16))

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.ArrowButtonView, defStyleAttr, 0)

        // Indexes into R.styleable.ArrowButtonView. A value of 0 means unset, and every size
        // check treats 0 as "no limit".
        iconSize = attributes.getDimensionPixelSize(5, 0)
        iconHeight = attributes.getDimensionPixelSize(3, 0)
        iconWidth = attributes.getDimensionPixelSize(4, 0)

        // Transparent means no tint, and any other color tints the arrow.
        val iconTint = attributes.getColor(1, Color.TRANSPARENT)
        if (iconTint != Color.TRANSPARENT) {
            val wrappedDrawable = DrawableCompat.wrap(leftIconDrawable).mutate()
            DrawableCompat.setTint(wrappedDrawable, iconTint)
        }

        // With no icon resource, only the arrow is shown and slot 0 keeps its current drawable.
        // Otherwise the resource becomes the slot-0 icon and the arrow is re-attached.
        val iconRes = attributes.getResourceId(2, 0)
        if (iconRes == 0) {
            setLeftIconVisible()
        } else {
            setLeftIconRes(iconRes)
        }

        attributes.recycle()
    }

    private fun setLeftIconDrawable(drawable: Drawable?) {
        drawable?.let {
            // Only ever shrinks the icon from its current bounds, or from the intrinsic size when
            // no bounds are set. An intrinsic width of 48 with iconWidth 24 gives 24,
            // while iconWidth 64 still gives 48. The arrow in slot 2 is always re-attached.
            val baseWidth = if (it.bounds.isEmpty) it.intrinsicWidth else it.bounds.width()
            val baseHeight = if (it.bounds.isEmpty) it.intrinsicHeight else it.bounds.height()
            val width = if (iconWidth > 0) min(iconWidth, baseWidth) else baseWidth
            val height = if (iconHeight > 0) min(iconHeight, baseHeight) else baseHeight
            it.setBounds(0, 0, width, height)
        }
        setCompoundDrawables(drawable, null, leftIconDrawable, null)
    }

    fun setLeftIconVisible(visible: Boolean = true) {
        // Shows or hides the arrow in slot 2 and leaves slot 0 as it is.
        setCompoundDrawables(compoundDrawables[0], null, if (visible) leftIconDrawable else null, null)
    }

    fun setRightIconVisible(visible: Boolean) {
        // Shows or hides the slot-0 drawable and keeps slot 2. Hiding drops that drawable, so
        // showing it again later has nothing to restore.
        setCompoundDrawables(if (visible) compoundDrawables[0] else null, null, compoundDrawables[2], null)
    }

    fun setLeftIconRes(@DrawableRes resId: Int) {
        val drawable = ContextCompat.getDrawable(context, resId)?.also {
            // The icon only scales up. With an intrinsic size of 24x24 and iconSize 36, the scale
            // is 1.5 and the bounds become 36x36. An iconSize of 0 or 16 gives a scale below 1, so
            // the intrinsic size is kept.
            val scale = iconSize.toFloat() / it.intrinsicHeight
            if (scale > 1.0f) {
                it.setBounds(0, 0, (it.intrinsicWidth * scale).roundToInt(), iconSize)
            } else {
                it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            }
        }
        setLeftIconDrawable(drawable)
    }

    companion object
}
