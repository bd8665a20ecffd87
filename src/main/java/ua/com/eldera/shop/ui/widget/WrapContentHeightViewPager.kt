/*
 * Makes a ViewPager as tall as its tallest child. Each child is measured with the pager's width
 * spec and an unspecified height, and the largest height becomes an exact height spec. With no
 * children, or only zero-height children, the incoming height spec is used unchanged.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class WrapContentHeightViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var maxChildHeight = 0
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val item = getChildAt(i)
                item.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                val measuredHeight = item.measuredHeight

                if (measuredHeight > maxChildHeight) {
                    maxChildHeight = measuredHeight
                }
            }
        }
        if (maxChildHeight != 0) {
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxChildHeight, View.MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
