package ua.com.eldera.shop.utils.exts.view

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.chip.Chip

/**
 * Loads the image at url into the view; onResult, when given, gets false if the load fails and
 * true once the image is shown.
 */
fun ImageView.loadImage(url: String?, onResult: ((Boolean) -> Unit)? = null) {
    val request = Glide.with(this).load(url)
    if (onResult != null) {
        request.listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean,
            ): Boolean {
                onResult(false)
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean,
            ): Boolean {
                onResult(true)
                return false
            }
        })
    }
    request.into(this)
}

fun ImageView.loadImageWithCallback(url: String?, onResult: (Boolean) -> Unit) = loadImage(url, onResult)

fun ImageView.loadLabelImage(url: String?) = loadImage(url)

fun ImageView.loadNew(url: String?) = loadImage(url)

/**
 * The fallback url is loaded when the first one fails.
 */
fun ImageView.loadImageWithFallback(url: String?, fallbackUrl: String?) {
    Glide.with(this)
        .load(url)
        .error(Glide.with(this).load(fallbackUrl))
        .into(this)
}

fun ImageView.setDrawable(@DrawableRes resId: Int) = setImageResource(resId)

fun ImageView.setDrawableRes(@DrawableRes resId: Int) = setImageResource(resId)

/**
 * A colorRes of 0 clears the tint.
 */
fun ImageView.tint(@ColorRes colorRes: Int) {
    ImageViewCompat.setImageTintList(
        this,
        if (colorRes == 0) null else ColorStateList.valueOf(ContextCompat.getColor(context, colorRes))
    )
}

/**
 * The icon is drawn at the start of the text.
 */
fun TextView.setIcon(@DrawableRes iconRes: Int) = setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)

fun TextView.setChipIcon(@DrawableRes iconRes: Int) = setIcon(iconRes)

/**
 * A chip draws its icon itself and refuses compound drawables.
 */
fun Chip.setChipIcon(@DrawableRes iconRes: Int) = setChipIconResource(iconRes)
