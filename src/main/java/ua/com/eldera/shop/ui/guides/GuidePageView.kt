package ua.com.eldera.shop.ui.guides

import android.view.View

/**
 * A page of a guide: a view whose button leads on, and whose animation runs while it shows.
 */
interface GuidePageView {
    fun setOnButtonClickListener(listener: View.OnClickListener)

    fun startAnimation()

    fun stopAnimation()
}
