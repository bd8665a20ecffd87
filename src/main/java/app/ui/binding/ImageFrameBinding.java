/*
 * Binds a FrameLayout holding one image. bind casts the root, finds the frame_image child and
 * throws with that id's resource name if the image is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

public final class ImageFrameBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final ImageView image;

    private ImageFrameBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frame,
            @NonNull ImageView image) {
        this.rootView = rootView;
        this.frame = frame;
        this.image = image;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageFrameBinding bind(@NonNull View rootView) {
        // Keeps the id being looked up so a missing view can be reported by name.
        int id;
        missingId: {
            // The cast precedes the lookup, so a root of the wrong type fails with
            // ClassCastException even when frame_image exists.
            FrameLayout frame = (FrameLayout) rootView;

            id = R.id.frame_image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            // The already cast root is passed as both rootView and frame, so getRoot and frame
            // return one object with no second cast.
            return new ImageFrameBinding(frame, frame, image);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
