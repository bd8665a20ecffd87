/*
 * Gathers the views of an order form under a CoordinatorLayout root: a button, a ConstraintLayout
 * content area, an auto-complete field inside a TextInputLayout, an image and six TextViews. bind
 * resolves the eleven children by numeric id in a fixed order and uses the root itself as
 * coordinatorLayout. It constructs the instance only when every lookup succeeds; otherwise it
 * throws a NullPointerException carrying the first absent id's resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

public final class OrderFormBinding implements ViewBinding {
    /**
     * Same object as coordinatorLayout; getRoot returns it with the CoordinatorLayout type.
     */
    private final @NonNull CoordinatorLayout rootView;

    public final @NonNull Button button;

    public final @NonNull ConstraintLayout contentLayout;

    /**
     * Filled by casting the root, not by a lookup, so no id is checked for it.
     */
    public final @NonNull CoordinatorLayout coordinatorLayout;

    public final @NonNull MaterialAutoCompleteTextView autoCompleteField;

    public final @NonNull ImageView imageView;

    public final @NonNull TextInputLayout inputLayout;

    public final @NonNull TextView titleText;

    public final @NonNull TextView subtitleText;

    public final @NonNull TextView priceText;

    public final @NonNull TextView oldPriceText;

    public final @NonNull TextView discountText;

    public final @NonNull TextView totalText;

    /**
     * Private; bind is the single construction path and passes the views in the same order as the
     * fields.
     */
    private OrderFormBinding(@NonNull CoordinatorLayout rootView, @NonNull Button button,
            @NonNull ConstraintLayout contentLayout, @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull MaterialAutoCompleteTextView autoCompleteField, @NonNull ImageView imageView,
            @NonNull TextInputLayout inputLayout, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull TextView priceText,
            @NonNull TextView oldPriceText, @NonNull TextView discountText,
            @NonNull TextView totalText) {
        this.rootView = rootView;
        this.button = button;
        this.contentLayout = contentLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.autoCompleteField = autoCompleteField;
        this.imageView = imageView;
        this.inputLayout = inputLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
        this.oldPriceText = oldPriceText;
        this.discountText = discountText;
        this.totalText = totalText;
    }

    @Override
    public @NonNull CoordinatorLayout getRoot() {
        return rootView;
    }

    public static @NonNull OrderFormBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first, so the error names the first missing view.
        int id;
        missingId: {
            id = 2131362434;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = 2131362560;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            // This cast runs after two lookups, so a root that is not a CoordinatorLayout throws
            // ClassCastException only once button and contentLayout are found; an absent one of
            // those is reported first.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

            id = 2131362776;
            // findChildViewById is generic, so assigning its result to
            // MaterialAutoCompleteTextView casts it. A view with this id but of another type
            // throws ClassCastException here instead of reaching the null check.
            MaterialAutoCompleteTextView autoCompleteField = ViewBindings.findChildViewById(rootView, id);
            if (autoCompleteField == null) {
                break missingId;
            }

            id = 2131363193;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = 2131364055;
            // The TextInputLayout is searched from the root on its own, not derived from
            // autoCompleteField.
            TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            id = 2131364150;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131364245;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131364251;
            TextView priceText = ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            id = 2131364357;
            TextView oldPriceText = ViewBindings.findChildViewById(rootView, id);
            if (oldPriceText == null) {
                break missingId;
            }

            id = 2131364445;
            TextView discountText = ViewBindings.findChildViewById(rootView, id);
            if (discountText == null) {
                break missingId;
            }

            id = 2131364503;
            TextView totalText = ViewBindings.findChildViewById(rootView, id);
            if (totalText == null) {
                break missingId;
            }

            // The root is cast a second time for the rootView argument; this cannot fail here,
            // because the same cast already succeeded above.
            return new OrderFormBinding((CoordinatorLayout) rootView, button, contentLayout,
                    coordinatorLayout, autoCompleteField, imageView, inputLayout, titleText,
                    subtitleText, priceText, oldPriceText, discountText, totalText);
        }
        // For example, if every view through priceText is found but oldPriceText is absent, id
        // holds the ninth id and the message names that resource; discountText and totalText are
        // never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
