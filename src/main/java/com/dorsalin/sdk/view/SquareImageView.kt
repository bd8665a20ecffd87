/*
 * Image view whose measured height always equals its width. The width is the largest width-spec
 * size seen so far, so the view can grow across layout passes but never shrinks.
 */
package com.dorsalin.sdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

public class SquareImageView public constructor(context: Context, attrs: AttributeSet?) :
        AppCompatImageView(context, attrs) {

    private var maxMeasuredWidth = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The spec size is taken whatever its mode, and the max keeps earlier values: a spec of
        // 300 followed by 200 still measures 300 by 300.
        maxMeasuredWidth = Math.max(maxMeasuredWidth, View.MeasureSpec.getSize(widthMeasureSpec))
        setMeasuredDimension(maxMeasuredWidth, maxMeasuredWidth)

    }

}
