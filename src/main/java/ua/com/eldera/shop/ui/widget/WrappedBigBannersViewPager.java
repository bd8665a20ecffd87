package ua.com.eldera.shop.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The first app's big banners pager (MainFragment): its height follows its width in the banners'
 * proportion, 1080 px wide giving about 501 px, as BigBannersViewPager measures on phones.
 */
public class WrappedBigBannersViewPager extends ViewPager {

    public WrappedBigBannersViewPager(Context context) {
        super(context);
    }

    public WrappedBigBannersViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (View.MeasureSpec.getSize(widthMeasureSpec) / 2.1538);
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
