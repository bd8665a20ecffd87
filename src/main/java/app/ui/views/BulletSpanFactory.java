/*
 * Builds a BulletSpan from the given gap width, color and bullet radius.
 */
package app.ui.views;

import android.text.style.BulletSpan;

public abstract class BulletSpanFactory {
    public static BulletSpan createBulletSpan(int gapWidth, int color, int bulletRadius) {
        return new BulletSpan(gapWidth, color, bulletRadius);
    }
}
