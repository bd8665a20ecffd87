/*
 * Lets a caller set a button click listener and start or stop an animation.
 */
package ua.com.eldera.shop.ui.guide;

import android.view.View;

public interface GuideView {
    void setOnButtonClickListener(final View.OnClickListener listener);

    void playAnimation();

    void stopAnimation();
}
