package ua.com.eldera.shop.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet

/**
 * Lays its children out left to right and wraps them onto new lines, as the offer cards' variant
 * rows need; the wrapping is material's FlowLayout (the base of ChipGroup).
 */
@SuppressLint("RestrictedApi")
open class FlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.google.android.material.internal.FlowLayout(context, attrs, defStyleAttr)
