/*
 * A RatingBar that accepts vector or other non-bitmap progress drawables. The init block reads
 * android:progressDrawable, and convertDrawable walks that drawable recursively. Wrappers are
 * converted in place, and layer lists are rebuilt with their ids kept. Bitmaps become rounded
 * ShapeDrawables with a horizontally repeating shader, and any other drawable is first drawn into
 * a bitmap. The first bitmap met is kept, and onMeasure uses its width as the width of one star.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatRatingBar
import ua.com.eldera.shop.R

/**
 * Поддержка svg-only RatingBar.
 */
class RatingBarSvg
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = androidx.appcompat.R.attr.ratingBarStyle,
    ) : AppCompatRatingBar(context, attrs, defStyle) {
        // Bitmap of the first BitmapDrawable reached during conversion; it stays null until
        // conversion reaches one.
        private var firstBitmap: Bitmap? = null

        init {
            val a = context.obtainStyledAttributes(attrs, R.styleable.RatingBarSvg, 0, 0)
            val d = AppCompatResources.getDrawable(context, a.getResourceId(R.styleable.RatingBarSvg_android_progressDrawable, 0))
            a.recycle()
            // Only the LayerDrawable branch of convertDrawable returns a LayerDrawable, so the
            // referenced drawable's root must be a layer list for this cast to hold.
            progressDrawable = convertDrawable(d!!, false) as LayerDrawable
        }

        // Draws the drawable at its intrinsic size into a new ARGB bitmap that is two pixels
        // wider, leaving a transparent 2px column on the right. Once the shader repeats the
        // bitmap, that column becomes the gap between stars. For example, a 24x24 vector gives a
        // 26x24 bitmap.
        private fun toBitmapDrawable(svg: Drawable): BitmapDrawable {
            val bitmap =
                Bitmap.createBitmap(
                    svg.intrinsicWidth + 2,
                    svg.intrinsicHeight,
                    Bitmap.Config.ARGB_8888,
                )
            val canvas = Canvas(bitmap)
            svg.setBounds(0, 0, svg.intrinsicWidth, svg.intrinsicHeight)
            svg.draw(canvas)
            return BitmapDrawable(resources, bitmap)
        }

        // clip is true for layers whose id is progress or secondaryProgress, and it is passed down
        // through wrappers. The bitmap leaf under such a layer is wrapped in a ClipDrawable, whose
        // level reveals it from the start edge; other layers stay unclipped and draw every star.
        private fun convertDrawable(
            drawable: Drawable,
            clip: Boolean,
        ): Drawable =
            when (drawable) {
                is DrawableWrapper -> {
                    // The wrapped drawable is replaced inside the same wrapper object, which is
                    // then returned.
                    drawable.drawable?.let { inner ->
                        drawable.drawable = convertDrawable(inner, clip)
                    }
                    drawable
                }
                is LayerDrawable -> {
                    val numberOfLayers = drawable.numberOfLayers
                    val drawables =
                        Array(numberOfLayers) { i ->
                            val id = drawable.getId(i)
                            convertDrawable(
                                drawable.getDrawable(i),
                                id == android.R.id.progress || id == android.R.id.secondaryProgress,
                            )
                        }
                    // The converted layers are kept in their original order, and the ids are
                    // copied afterwards so the rating bar can still find its layers by id.
                    val newDrawable = LayerDrawable(drawables)
                    for (i in 0 until numberOfLayers) {
                        newDrawable.setId(i, drawable.getId(i))
                    }
                    newDrawable
                }
                is BitmapDrawable -> {
                    val bitmap = drawable.bitmap
                    // Only the first converted bitmap is kept, so every layer is measured with
                    // that one star size.
                    if (firstBitmap == null) {
                        firstBitmap = bitmap
                    }
                    val shapeDrawable = ShapeDrawable(drawableShape)
                    // REPEAT tiles one star across the whole width, while CLAMP stretches the edge
                    // row below the bitmap's height.
                    val shader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP)
                    shapeDrawable.paint.shader = shader
                    // Carries over any colour filter the source bitmap drawable had.
                    shapeDrawable.paint.colorFilter = drawable.paint.colorFilter
                    if (clip) ClipDrawable(shapeDrawable, Gravity.START, ClipDrawable.HORIZONTAL) else shapeDrawable
                }
                else -> convertDrawable(toBitmapDrawable(drawable), clip)
            }

        // A new shape is built on each access. The eight values are x and y radii for the four
        // corners, each 5px.
        private val drawableShape: Shape
            get() {
                val radii = floatArrayOf(5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f)
                return RoundRectShape(radii, null, null)
            }

        // The width becomes one bitmap width per star, resolved against the parent's spec, and the
        // height from super is kept. For example, a 26px bitmap with 5 stars asks for 130px.
        @Synchronized
        override fun onMeasure(
            widthMeasureSpec: Int,
            heightMeasureSpec: Int,
        ) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            firstBitmap?.let {
                setMeasuredDimension(
                    resolveSizeAndState(it.width * numStars, widthMeasureSpec, 0),
                    measuredHeight,
                )
            }
        }
    }
