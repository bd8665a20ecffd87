package app.ui.ext

import android.widget.ImageView
import androidx.annotation.DrawableRes

fun loadUrl(imageView: ImageView, url: String) = imageView.loadUrl(url)

fun loadUrlWithCallback(view: ImageView, url: String?, onResult: ((Boolean) -> Unit)? = null) =
    view.loadUrlWithCallback(url, onResult)

/**
 * Drops the image of a recycled view first, so the previous one does not show while loading.
 */
fun ImageView.loadUrlAndReset(url: String?) {
    setImageDrawable(null)
    loadUrlWithCallback(url)
}

fun loadResourceImage(imageView: ImageView, @DrawableRes drawableId: Int) =
    imageView.loadResourceImage(drawableId)
