package ua.com.eldera.shop.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import ua.com.eldera.shop.R;

/**
 * Differs from LoadableImageView only in the layout id returned by getLayoutId.
 */
public class LoadableZoomImageView extends LoadableImageView {

    public LoadableZoomImageView(Context context) {
        super(context);
    }

    public LoadableZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_loadable_zoom_image;
    }
}
