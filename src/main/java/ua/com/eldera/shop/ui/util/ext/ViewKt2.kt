/*
 * Shared UI helpers for inflating list items, failing on unexpected adapter view types, click
 * handling, text and image styling, and loading images with Glide. Many functions are aliases that
 * delegate to another one here, so behaviour changes belong in the delegate. inflateItemView goes
 * to inflateItem, and throwUnsupportedViewType and the Int extension go to unsupportedViewType.
 * The style functions go to setBold, setNormal or applyFont.
 */
package ua.com.eldera.shop.ui.util.ext

import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.ImageViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.listener.DebouncingOnClickListener

/**
 * Passing the parent with attachToRoot false gives the item layout params from this parent without
 * adding it as a child.
 */
fun ViewGroup.inflateItem(@LayoutRes layout: Int): View =
    LayoutInflater.from(context).inflate(layout, this, false)

fun ViewGroup.inflateItemView(@LayoutRes layout: Int): View = inflateItem(layout)

fun unknownViewType(viewType: Int): Nothing = throw IllegalArgumentException("Unknown viewType=$viewType")

fun unsupportedViewType(viewType: Int): Nothing = throw IllegalArgumentException("Unsupported viewType=$viewType")

/**
 * The extension and the top-level unsupportedViewType would both compile to a static method taking
 * an Int in the same class, so the JVM name keeps them apart.
 */
@JvmName("unsupportedViewTypeOf")
fun Int.unsupportedViewType(): Nothing = unsupportedViewType(this)

fun throwUnsupportedViewType(viewType: Int): Nothing = unsupportedViewType(viewType)

/**
 * A plain click listener, no debouncing.
 */
fun View.setOnClick(action: (View) -> Unit) = setOnClickListener { action(it) }

/**
 * Like [setDebouncedClickListener]: clicks within delayMillis of an accepted one are dropped.
 */
fun View.debounceClicks(delayMillis: Long = 300, doClick: (View) -> Unit) =
    setOnClickListener(DebouncingOnClickListener(delayMillis, doClick))

/**
 * Installs the same listener type as debounceClicks.
 */
fun View.onClickWithDelay(delayMillis: Long = 300, doClick: (View) -> Unit) =
    setOnClickListener(DebouncingOnClickListener(delayMillis, doClick))

fun View.enable() {
    isEnabled = true
}

fun TextView.setBold() {
    typeface = Typeface.create(typeface, Typeface.BOLD)
}

fun TextView.setNormal() {
    typeface = Typeface.create(typeface, Typeface.NORMAL)
}

fun TextView.styleAsPrice() = setBold()

fun TextView.styleAsNote() = setNormal()

fun TextView.styleAsOldPrice() {
    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
}

fun TextView.applyFont() {
    typeface = ResourcesCompat.getFont(context, R.font.font_regular)
    letterSpacing = 0f
}

fun TextView.applyPlainStyle() = applyFont()

/**
 * Gives an empty string when text is null.
 */
fun TextView.getTextString(): String = text?.toString().orEmpty()

val EditText.editTextString: String
    get() = text?.toString().orEmpty()

fun EditText.clearText() {
    // Clears the existing Editable in place rather than replacing it.
    text?.clear()
}

fun TextInputLayout.setInputText(text: CharSequence) {
    // Does nothing when the layout has no EditText.
    editText?.setText(text)
}

fun ImageView.setCardSystemIcon(@DrawableRes icon: Int) = setImageResource(icon)

fun ImageView.setLogoResource(@DrawableRes logo: Int) = setImageResource(logo)

/**
 * A colorRes of 0 clears the tint.
 */
fun ImageView.setTintResource(@ColorRes colorRes: Int) {
    ImageViewCompat.setImageTintList(
        this,
        if (colorRes == 0) null else ColorStateList.valueOf(ContextCompat.getColor(context, colorRes))
    )
}

fun ImageView.loadBanner(url: String?) {
    // Glide.with(this) ties the request to the view's lifecycle, and loading into the view cancels
    // any earlier request for it.
    Glide.with(this).load(url).into(this)
}

/**
 * The listener gets false when the load fails and true once the image is ready.
 */
fun ImageView.loadImageWithListener(url: String?, listener: (Boolean) -> Unit) {
    Glide.with(this)
        .load(url)
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean,
            ): Boolean {
                listener(false)
                // Returning false lets Glide still apply its normal failure handling to the
                // target.
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean,
            ): Boolean {
                listener(true)
                // Returning false lets Glide place the drawable into the view as usual.
                return false
            }
        })
        .into(this)
}
