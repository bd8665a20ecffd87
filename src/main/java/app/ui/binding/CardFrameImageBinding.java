/*
 * Binds a MaterialCardView root to its frame and image children: bind finds both by id, frame
 * first, and throws naming the first one absent, else the private constructor keeps them as fixed
 * fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

/**
 * Material card with a frame and an image.
 *
 * @see MaterialCardView
 * @see View
 * @see FrameLayout
 * @see ImageView
 */
public final class CardFrameImageBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final ImageView image;

    private CardFrameImageBinding(@NonNull MaterialCardView rootView, @NonNull FrameLayout frame,
                                  @NonNull ImageView image) {
        this.rootView = rootView;
        this.frame = frame;
        this.image = image;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static CardFrameImageBinding bind(@NonNull View rootView) {
        // Each lookup stores its id so that a missing view can be reported.
        int id;
        // If the frame is missing, break skips the image lookup and id still holds the frame's id
        // for the message.
        missingId:
        {
            id = 2131362895;
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            id = 2131363193;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            // The root cast happens only after both children are found, so a root that is not a
            // MaterialCardView throws ClassCastException at this point.
            return new CardFrameImageBinding((MaterialCardView) rootView, frame, image);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
