/*
 * Rebuilds the rating bar's progressDrawable so each star image repeats across the bar's width.
 * toProgressDrawable walks the drawable tree, keeps wrappers and layer ids, and turns every bitmap
 * into a rounded shape painted with a horizontally repeating shader. Non-bitmap drawables are
 * first rasterised by toBitmapDrawable. The progress layers are wrapped in start-anchored clips,
 * so the filled part follows the rating. The first bitmap met is kept, and onMeasure multiplies
 * its width by the star count.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.graphics.drawable.DrawableWrapperCompat
import androidx.appcompat.widget.AppCompatRatingBar

import ua.com.eldera.shop.R

class RatingBarSvg @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = R.attr.ratingBarStyle
) : AppCompatRatingBar(context, attrs, defStyle) {

    private var sourceBitmap: Bitmap? = null

    init {
        // android:progressDrawable must name a drawable. If none resolves, the !! below throws
        // during construction.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingBarSvg, 0, 0)
        val drawableId = typedArray.getResourceId(R.styleable.RatingBarSvg_android_progressDrawable, 0)
        val drawable = AppCompatResources.getDrawable(context, drawableId)
        typedArray.recycle()
        // The cast needs the resource to resolve to a layer list; any other top-level drawable
        // makes it throw.
        progressDrawable = toProgressDrawable(drawable!!, false) as LayerDrawable
    }

    private fun toBitmapDrawable(drawable: Drawable): BitmapDrawable {
        // The bitmap is two pixels wider than the drawable, and the drawable is drawn from the
        // left edge, so a 24 px star gives a 26 px bitmap with two blank columns on the right.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth + 2,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable.draw(canvas)
        return BitmapDrawable(resources, bitmap)
    }

    private fun toProgressDrawable(drawable: Drawable, clip: Boolean): Drawable {
        return when (drawable) {
            is DrawableWrapperCompat -> {
                drawable.drawable?.let {
                    // The wrapper object is kept and only its inner drawable is replaced.
                    drawable.drawable = toProgressDrawable(it, clip)
                }
                drawable
            }
            is LayerDrawable -> {
                val numberOfLayers = drawable.numberOfLayers
                val drawableList = arrayOfNulls<Drawable>(numberOfLayers)
                for (i in 0 until numberOfLayers) {
                    val id = drawable.getId(i)
                    drawableList[i] = toProgressDrawable(
                        drawable.getDrawable(i),
                        id == android.R.id.progress || id == android.R.id.secondaryProgress
                    )
                }
                val newDrawable = LayerDrawable(drawableList)
                for (i in 0 until numberOfLayers) {
                    // The ids are copied so the rating bar can still find its progress layers in
                    // the rebuilt drawable.
                    newDrawable.setId(i, drawable.getId(i))
                }
                newDrawable
            }
            is BitmapDrawable -> {
                val bitmap = drawable.bitmap
                // Only the first bitmap is kept, and its width sets the measured width of the bar.
                if (sourceBitmap == null) sourceBitmap = bitmap

                val shapeDrawable = ShapeDrawable(getDrawableShape()).apply {
                    // REPEAT tiles the star horizontally across the bounds, and CLAMP extends the
                    // edge pixels vertically.
                    paint.shader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP)
                    // The source paint's colour filter is carried over so tints survive the
                    // conversion.
                    paint.colorFilter = drawable.paint.colorFilter
                }
                // A horizontal ClipDrawable anchored at the start reveals a share of the width
                // that follows its level.
                if (clip) ClipDrawable(shapeDrawable, Gravity.START, ClipDrawable.HORIZONTAL) else shapeDrawable
            }
            else -> {
                // A drawable of any other type, such as a vector, is rasterised at its intrinsic
                // size and then handled as a bitmap.
                toProgressDrawable(toBitmapDrawable(drawable), clip)
            }
        }
    }

    private fun getDrawableShape(): Shape {
        val roundedCorners = floatArrayOf(5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f)
        return RoundRectShape(roundedCorners, null, null)
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        sourceBitmap?.let {
            // Width becomes bitmap width times numStars, limited by the spec; for example, 26 px
            // times 5 stars asks for 130 px. The height from super is kept.
            setMeasuredDimension(resolveSizeAndState(it.width * numStars, widthMeasureSpec, 0), measuredHeight)
        }
    }
}
