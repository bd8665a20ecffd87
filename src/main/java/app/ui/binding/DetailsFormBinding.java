/*
 * Collects ten child views of a details form under a LinearLayout root: a button, a card, an
 * image, an inner layout, an input field with its layout, and several text labels. bind resolves
 * the ten children by numeric id in one fixed order. It builds the instance only when all ten are
 * present; the first absent one ends the lookups, and its resource name goes into a
 * NullPointerException. The public fields are final and set once in the private constructor, so an
 * instance always holds the views found at bind time.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DetailsFormBinding implements ViewBinding {
    /**
     * Exposed only through getRoot, which returns it typed as LinearLayout.
     */
    private final @NonNull LinearLayout rootView;

    public final @NonNull Button button;

    public final @NonNull MaterialCardView card;

    public final @NonNull TextInputEditText inputEditText;

    public final @NonNull ImageView imageView;

    public final @NonNull LinearLayout detailsLayout;

    public final @NonNull TextInputLayout inputLayout;

    public final @NonNull TextView titleText;

    public final @NonNull TextView subtitleText;

    public final @NonNull TextView priceText;

    public final @NonNull TextView footnoteText;

    /**
     * Private, so bind is the only way to build an instance, and every argument it passes has
     * already passed its null check.
     */
    private DetailsFormBinding(@NonNull LinearLayout rootView, @NonNull Button button,
            @NonNull MaterialCardView card, @NonNull TextInputEditText inputEditText,
            @NonNull ImageView imageView, @NonNull LinearLayout detailsLayout,
            @NonNull TextInputLayout inputLayout, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull TextView priceText,
            @NonNull TextView footnoteText) {
        this.rootView = rootView;
        this.button = button;
        this.card = card;
        this.inputEditText = inputEditText;
        this.imageView = imageView;
        this.detailsLayout = detailsLayout;
        this.inputLayout = inputLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
        this.footnoteText = footnoteText;
    }

    @Override
    public @NonNull LinearLayout getRoot() {
        return rootView;
    }

    public static @NonNull DetailsFormBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first, so the error names the first missing view.
        int id;
        // Lookups run in a fixed order; changing it changes which id is reported when several
        // views are absent, since only the first failure is reached.
        missingId: {
            id = 2131362353;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = 2131362636;
            MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = 2131362751;
            // Typed as TextInputEditText, while the TextInputLayout is looked up separately below;
            // both are searched from the root rather than one from the other.
            TextInputEditText inputEditText = ViewBindings.findChildViewById(rootView, id);
            if (inputEditText == null) {
                break missingId;
            }

            id = 2131363177;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = 2131363326;
            // This LinearLayout is a child found by id, distinct from the root LinearLayout
            // returned by getRoot.
            LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
            if (detailsLayout == null) {
                break missingId;
            }

            id = 2131364032;
            TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            id = 2131364246;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131364275;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131364390;
            TextView priceText = ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            id = 2131364392;
            TextView footnoteText = ViewBindings.findChildViewById(rootView, id);
            if (footnoteText == null) {
                break missingId;
            }

            // The LinearLayout cast happens only after all ten lookups succeed, so a root of
            // another type reaches this point and then throws ClassCastException.
            return new DetailsFormBinding((LinearLayout) rootView, button, card, inputEditText,
                    imageView, detailsLayout, inputLayout, titleText, subtitleText, priceText,
                    footnoteText);
        }
        // For example, if the first four views are found and the fifth (detailsLayout) is absent,
        // id holds that fifth id and the message names its resource; the remaining five lookups
        // never run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
