package ua.com.eldera.shop.ui.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer of the full-size photo pagers: the page leaving the centre shrinks (down to 85 %) and fades
 * (down to half its opacity) as it slides off; pages beyond the neighbours are hidden.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        // The shrunk page keeps its edge against its neighbour: shift it back by half the width it lost.
        float horizontalMargin = page.getWidth() * (1 - scale) / 2;
        page.setTranslationX(position < 0 ? horizontalMargin : -horizontalMargin);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
