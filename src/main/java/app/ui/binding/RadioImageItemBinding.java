/*
 * Binds a linear-layout list item to its LoadableImageView, radio button and two texts through
 * R.id constants. bind looks up the image, casts the root into container, then looks up the radio
 * button and both texts, throwing with the resource name of the first one absent; otherwise the
 * private constructor keeps all of them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.radiobutton.MaterialRadioButton;

import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.R;

/**
 * Item with two texts, image and radio button.
 *
 * @see LinearLayout
 * @see View
 * @see LoadableImageView
 * @see MaterialRadioButton
 */
public final class RadioImageItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LoadableImageView image;

    /**
     * Same object as the root, filled by cast rather than by id.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final MaterialRadioButton radioButton;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    private RadioImageItemBinding(@NonNull LinearLayout rootView, @NonNull LoadableImageView image,
                                  @NonNull LinearLayout container,
                                  @NonNull MaterialRadioButton radioButton,
                                  @NonNull TextView firstText, @NonNull TextView secondText) {
        this.rootView = rootView;
        this.image = image;
        this.container = container;
        this.radioButton = radioButton;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RadioImageItemBinding bind(@NonNull View rootView) {
        // Each lookup stores its id so that a missing view can be reported.
        int id;
        // Each break exits with id on the failed lookup; with the radio button missing, the image
        // was found and neither text is searched.
        missingId:
        {
            id = R.id.image_6;
            LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            // Cast after the image lookup, so a root that is not a LinearLayout fails with
            // ClassCastException only once the image exists.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.radio_button;
            MaterialRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
            if (radioButton == null) {
                break missingId;
            }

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

            return new RadioImageItemBinding((LinearLayout) rootView, image, container, radioButton,
                    firstText, secondText);
        }
        // Resolves the stored id to its resource name; an id these resources lack throws
        // Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
