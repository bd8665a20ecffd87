/*
 * Removes a button's icon, or sets the plus drawable as its icon, placed at the button's start
 * edge.
 */
package app.ui.ext

import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import ua.com.eldera.shop.R

internal fun MaterialButton.clearIcon() {
    icon = null
}

internal fun MaterialButton.setStartIcon() {
    icon = ContextCompat.getDrawable(context, R.drawable.plus)
    iconGravity = MaterialButton.ICON_GRAVITY_START
}
