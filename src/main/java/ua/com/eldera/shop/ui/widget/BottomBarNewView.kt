/*
 * A vertical bottom bar whose content depends on the viewType attribute. For "wish_lists" it
 * inflates an icon-and-text layout, hides the icon and forwards taps on the background to a
 * BottomBarListener. show and hide slide the bar in and out by animating its vertical offset, and
 * setText changes its label.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.utils.view.ViewUtils
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

class BottomBarNewView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Must be assigned before the first tap on the background, since onClick reads it without a
     * check.
     */
    lateinit var listener: BottomBarListener

    lateinit var vBackground: LinearLayout
    lateinit var vIcon: ImageView
    lateinit var vText: TextView

    init {
        orientation = LinearLayout.VERTICAL
        // Styled attributes are read with no default style, and the finally block recycles the
        // TypedArray even if inflation throws.
        context.theme.obtainStyledAttributes(attrs, R.styleable.BottomBarNewView, 0, 0).apply {
            try {
                val viewType: String = getString(R.styleable.BottomBarNewView_viewType)
                // Only "wish_lists" assigns the three view fields. With any other type they stay
                // uninitialized, and setText would fail.
                when (viewType) {
                    "wish_lists" -> {
                        LayoutInflater.from(context).inflate(R.layout.view_bottom_bar_icon_text, this@BottomBarNewView, true).apply {
                            vBackground = findViewById<LinearLayout>(R.id.view_bottom_bar_ll_background)
                            vIcon = findViewById<ImageView>(R.id.view_bottom_bar_iv_icon)
                            ViewUtils.hide(vIcon)
                            vText = findViewById<TextView>(R.id.view_bottom_bar_tv_text)
                            vBackground.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    listener.onBottomBarClick()
                                }
                            })
                        }
                    }
                }
            } finally {
                recycle()
            }
        }
    }

    fun show() {
        // Returns the bar to its resting position, slowing down near the end.
        this.animate().translationY(0f).interpolator = DecelerateInterpolator(2f)
    }

    fun hide() {
        // Shifts the bar down by its own height so it slides fully out of its resting spot. Before
        // layout the height is 0, so nothing moves.
        this.animate().translationY(height.toFloat()).interpolator = AccelerateInterpolator(2f)
    }

    fun setText(resId: Int) {
        vText.setText(resId)
    }

    interface BottomBarListener {
        fun onBottomBarClick()
    }
}
