/*
 * Binds a LinearLayout root to one button and four image views. bind looks them up by ID in order
 * and throws with the resource name of the first one missing. inflate creates the layout,
 * optionally adds it to a parent, and then binds against the new root. The private constructor
 * stores the views in final fields, so an instance never changes which views it refers to.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

public final class ImageStripBinding implements ViewBinding {
    /**
     * bind casts the incoming view to LinearLayout, so the inflated layout's root must be of that
     * type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final ImageView firstImage;

    @NonNull
    public final ImageView secondImage;

    @NonNull
    public final ImageView thirdImage;

    @NonNull
    public final ImageView fourthImage;

    private ImageStripBinding(
        @NonNull LinearLayout rootView,
        @NonNull Button actionButton,
        @NonNull ImageView firstImage,
        @NonNull ImageView secondImage,
        @NonNull ImageView thirdImage,
        @NonNull ImageView fourthImage
    ) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.fourthImage = fourthImage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageStripBinding bind(@NonNull View rootView) {
        // Always set to the ID of the lookup in progress, so the failure message can name it.
        int id;
        missingId: {
            // Lookups run from actionButton to fourthImage. The first null skips the rest, so only
            // one missing view is ever reported.
            id = R.id.actionButton;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.firstImage;
            ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
            if (firstImage == null) {
                break missingId;
            }

            id = R.id.secondImage;
            ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
            if (secondImage == null) {
                break missingId;
            }

            id = R.id.thirdImage;
            ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
            if (thirdImage == null) {
                break missingId;
            }

            id = R.id.fourthImage;
            ImageView fourthImage = ViewBindings.findChildViewById(rootView, id);
            if (fourthImage == null) {
                break missingId;
            }

            // The cast runs only after all five views are found. The four ImageView arguments
            // share a type, so their order must match the constructor.
            return new ImageStripBinding((LinearLayout) rootView, actionButton, firstImage, secondImage,
                    thirdImage, fourthImage);
        }

        // Reached only through a break, with id holding the ID that was not found.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }

    @NonNull
    public static ImageStripBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater use parent to build layout
        // params for the new root without adding it yet. A null parent is accepted here.
        View root = inflater.inflate(R.layout.image_strip, parent, false);
        // parent must be non-null when attachToParent is true, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binds the inflated root, not parent, so getRoot returns the new LinearLayout whether or
        // not it was attached.
        return bind(root);
    }
}
