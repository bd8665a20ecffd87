/*
 * Glide helpers for loading images into ImageViews and, blocking, into a Bitmap. The URL loaders
 * that take a nullable URL share buildGlideRequest, which adds an Accept header listing preferred
 * image formats and a cross-fade. On top of that, one loader reports success or failure to a
 * callback and shows a fallback drawable, and another shows a thumbnail. The remaining helpers
 * load a plain URL or a drawable resource, or set or clear a tint.
 */
package app.ui.ext

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import logging.Logger
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import ua.com.eldera.shop.R

/**
 * Blocks until the image is decoded; Glide throws if this is called on the main thread, and get()
 * throws when the load fails.
 */
internal fun Context.loadBitmapSync(url: String?): Bitmap {
    return Glide.with(this)
        .asBitmap()
        .load(url)
        .submit()
        .get()
}

/**
 * Loads without the Accept header and turns off transformations, so Glide does not crop or fit the
 * image to the view's scale type.
 */
internal fun ImageView.loadUrl(url: String) {
    Glide.with(context)
        .load(url).apply(RequestOptions.noTransformation())
        .into(this)
}

/**
 * The callback, when given, gets true once the image is ready and false on failure; a failure also
 * shows the no_image drawable.
 */
internal fun ImageView.loadUrlWithCallback(
    url: String?,
    callback: ((Boolean) -> Unit)? = null,
) {
    buildGlideRequest(url)
        .apply(
            RequestOptions.errorOf(R.drawable.no_image)
                .dontTransform()
        )
        .listener(object : RequestListener<Drawable> {
            // Centers the error drawable at its own size by turning off adjustViewBounds;
            // returning false lets Glide still set that error drawable on the view.
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean,
            ): Boolean {
                e?.let { Logger.e(it) }
                this@loadUrlWithCallback.scaleType = ImageView.ScaleType.CENTER
                this@loadUrlWithCallback.adjustViewBounds = false
                callback?.invoke(false)
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean,
            ): Boolean {
                callback?.invoke(true)
                // Returning false leaves it to Glide to put the drawable into the view.
                return false
            }
        })
        .into(this)
}

/**
 * An empty or null placeholderUrl skips the thumbnail request, and the main URL is still loaded.
 */
internal fun ImageView.loadUrlWithPlaceholder(
    url: String?,
    placeholderUrl: String? = null,
) {
    val request = buildGlideRequest(url)
    if (placeholderUrl.isNullOrEmpty().not()) {
        request.thumbnail(Glide.with(this).load(placeholderUrl))
    }
    request.into(this)
}

/**
 * A colorRes of 0 removes any tint instead of resolving a color.
 */
internal fun ImageView.setTintColor(@ColorRes colorRes: Int) {
    ImageViewCompat.setImageTintList(
        this,
        if (colorRes == 0) null else ColorStateList.valueOf(
            ContextCompat.getColor(context, colorRes)
        )
    )
}

internal fun ImageView.loadResourceImage(@DrawableRes drawableId: Int) {
    Glide.with(this).load(drawableId).into(this)
}

/**
 * A null or empty URL is handed to Glide as is, with no headers; any other URL becomes a GlideUrl
 * with an Accept header.
 */
private fun ImageView.buildGlideRequest(url: String?): RequestBuilder<Drawable> {
    val imageUrl: Any? = if (url.isNullOrEmpty()) {
        url
    } else {
        val headers: LazyHeaders = LazyHeaders.Builder()
            .addHeader("Accept", "image/avif,image/webp,image/apng,image/svg+xml,image/*,*/*;q=0.8")
            .build()
        GlideUrl(url, headers)
    }
    return Glide.with(this)
        .asDrawable()
        .transition(DrawableTransitionOptions().crossFade())
        .load(imageUrl)
}
