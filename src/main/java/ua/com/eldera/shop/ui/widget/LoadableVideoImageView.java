/*
 * Keeps all of LoadableImageView's behavior and changes only getLayoutId, which reports the video
 * image layout; both constructors just delegate to the parent.
 */
package ua.com.eldera.shop.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;

public class LoadableVideoImageView extends LoadableImageView {

    public LoadableVideoImageView(Context context) {
        super(context);
    }

    public LoadableVideoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_loadable_video_image;
    }
}
