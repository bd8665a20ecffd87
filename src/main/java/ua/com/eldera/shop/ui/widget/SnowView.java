/*
 * Animates 60 flakes whose state sits in parallel arrays, where index i across all arrays is one
 * flake. Each onDraw draws every flake, moves it one step, puts it back above the top once it has
 * left the view, and then posts the next frame. The animation therefore keeps running as long as
 * the view keeps being drawn. The first draw with a non-zero size scatters the flakes over the
 * whole view; each later respawn starts just above the top edge.
 */
package ua.com.eldera.shop.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;

import java.util.Random;

/**
 * The splash screen's winter decoration: white flakes that fall over the screen, drifting sideways, and start again
 * from the top once they leave it. It fills its parent and takes no touches.
 */
public class SnowView extends android.view.View {
    /**
     * The length of every array below.
     */
    private static final int FLAKES = 60;

    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * x and y are the flake's centre in pixels. speed and drift are the pixels added to y and x on
     * each frame.
     */
    private final float[] x = new float[FLAKES];
    private final float[] y = new float[FLAKES];
    private final float[] radius = new float[FLAKES];
    private final float[] speed = new float[FLAKES];
    private final float[] drift = new float[FLAKES];
    /**
     * Stays false until the first draw with a known size, since the view's size is not known in
     * the constructor.
     */
    private boolean started;

    public SnowView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        // 200 out of 255 leaves the flakes slightly see-through.
        paint.setAlpha(200);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setClickable(false);
        setFocusable(false);
    }

    /**
     * Radius is 1.5 to 4 dp, speed 1 to 3 dp per frame and drift -0.5 to 0.5 dp per frame. At
     * density 2 that is a radius of 3 to 8 px. Otherwise y = -radius puts the flake just out of
     * sight above the top.
     */
    private void place(int i, int width, int height, boolean anywhere) {
        float density = getResources().getDisplayMetrics().density;
        radius[i] = (1.5f + random.nextFloat() * 2.5f) * density;
        x[i] = random.nextFloat() * width;
        y[i] = anywhere ? random.nextFloat() * height : -radius[i];
        speed[i] = (1f + random.nextFloat() * 2f) * density;
        drift[i] = (random.nextFloat() - 0.5f) * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Before layout there is no area to fill. No frame is posted from this pass.
        if (width == 0 || height == 0) {
            return;
        }
        if (!started) {
            for (int i = 0; i < FLAKES; i++) {
                place(i, width, height, true);
            }
            started = true;
        }
        for (int i = 0; i < FLAKES; i++) {
            // The flake is drawn before it is moved, so the first frame shows where it was placed.
            canvas.drawCircle(x[i], y[i], radius[i], paint);
            y[i] += speed[i];
            x[i] += drift[i];
            // A flake is respawned only when it is wholly below the bottom or wholly past either
            // side.
            if (y[i] - radius[i] > height || x[i] < -radius[i] || x[i] > width + radius[i]) {
                place(i, width, height, false);
            }
        }
        // Asks for another frame right away, which keeps the fall going.
        postInvalidateOnAnimation();
    }
}
