/*
 * Makes a ViewPager whose height is always exactly half the display width, whatever height its
 * parent offers.
 */
package ua.com.eldera.shop.ui.widget;

import android.app.Activity;
import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class WrappedPromotionsViewPager extends ViewPager {
    DisplayMetrics displayMetrics = new DisplayMetrics();

    public WrappedPromotionsViewPager(Context context) {
        super(context);
    }

    public WrappedPromotionsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Skipped in the layout editor preview; at run time getContext() must be an Activity or
        // the cast throws. For a 1080-pixel-wide display the height becomes exactly 540 pixels.
        if (!isInEditMode()) {
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels / 2, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
