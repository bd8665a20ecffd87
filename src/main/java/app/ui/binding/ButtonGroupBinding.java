/*
 * Binds a ConstraintLayout root to its three buttons, a Flow helper and a label. bind looks each
 * view up by ID in a fixed order and stops at the first one missing, throwing with that ID's
 * resource name. If all are found, it casts the root and passes everything to the private
 * constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

public final class ButtonGroupBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button firstButton;

    @NonNull
    public final Button secondButton;

    @NonNull
    public final Button thirdButton;

    /**
     * Flow is a ConstraintLayout helper, but it is still a View with an ID. It is looked up and
     * required like the other children.
     */
    @NonNull
    public final Flow buttonFlow;

    @NonNull
    public final TextView labelText;

    private ButtonGroupBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull Button firstButton,
        @NonNull Button secondButton,
        @NonNull Button thirdButton,
        @NonNull Flow buttonFlow,
        @NonNull TextView labelText
    ) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.buttonFlow = buttonFlow;
        this.labelText = labelText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonGroupBinding bind(@NonNull View rootView) {
        // Always holds the ID of the most recent lookup, which is the one the failure message
        // names.
        int id;
        missingId: {
            // The first two buttons come from group-prefixed IDs and the third from
            // R.id.thirdButton, so the field names do not match the IDs one for one.
            id = R.id.groupFirstButton;
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = R.id.groupSecondButton;
            Button secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = R.id.thirdButton;
            Button thirdButton = ViewBindings.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            id = R.id.buttonFlow;
            Flow buttonFlow = ViewBindings.findChildViewById(rootView, id);
            if (buttonFlow == null) {
                break missingId;
            }

            // Also used by BarcodeDetailBinding. The search here stays within this binding's root.
            id = R.id.labelText;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            // The cast runs only after all five lookups succeed. A root that is not a
            // ConstraintLayout therefore fails with a ClassCastException only when no child is
            // missing.
            return new ButtonGroupBinding((ConstraintLayout) rootView, firstButton, secondButton, thirdButton,
                    buttonFlow, labelText);
        }

        // Reached only through a break. The message carries the resource name of the first ID
        // whose lookup returned null.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
