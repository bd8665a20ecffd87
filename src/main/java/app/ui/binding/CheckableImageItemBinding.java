/*
 * Binds a linear-layout list item to its check box, LoadableImageView and two texts, using R.id
 * constants rather than raw numbers. bind looks them up in order, check box, image, first text,
 * second text, and throws naming the first absent one; otherwise the private constructor stores
 * them and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;

import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.R;

/**
 * Item with two texts, image and check box.
 *
 * @see LinearLayout
 * @see View
 * @see MaterialCheckBox
 */
public final class CheckableImageItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialCheckBox checkBox;

    @NonNull
    public final LoadableImageView image;

    /**
     * Same object as the root: bind casts rootView into it instead of searching by id.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    private CheckableImageItemBinding(@NonNull LinearLayout rootView,
                                      @NonNull MaterialCheckBox checkBox, @NonNull LoadableImageView image,
                                      @NonNull LinearLayout container, @NonNull TextView firstText,
                                      @NonNull TextView secondText) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.image = image;
        this.container = container;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CheckableImageItemBinding bind(@NonNull View rootView) {
        // Each lookup stores its id so that a missing view can be reported.
        int id;
        // A break exits with id set to the failed lookup; a missing image stops the search before
        // either text is looked up.
        missingId:
        {
            id = R.id.check_box;
            MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.image_6;
            LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            // Cast placed between lookups, so a root that is not a LinearLayout fails only after
            // the check box and image are found.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.value_2;
            TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = R.id.total_text;
            TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            return new CheckableImageItemBinding((LinearLayout) rootView, checkBox, image, container,
                    firstText, secondText);
        }
        // Resolves the stored id to its resource name; an id unknown to these resources throws
        // Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
