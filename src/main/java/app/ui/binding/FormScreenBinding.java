/*
 * Holds typed references for a form screen rooted in a CoordinatorLayout: two buttons, three text
 * inputs, a dropdown, an icon, two rows, four input layouts and a label. bind searches fourteen
 * ids one after another and casts the root into container between the button and input lookups.
 * The first id not found ends the search and is reported by resource name; otherwise all fifteen
 * views go to the private constructor, and the fields never change afterwards.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Screen with input fields, dropdown and two buttons.
 *
 * @see CoordinatorLayout
 * @see View
 * @see Button
 * @see ImageView
 */
public final class FormScreenBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final Button firstButton;

    @NonNull
    public final Button secondButton;

    /**
     * Not looked up by id; bind casts rootView into it, so it is the object getRoot returns.
     */
    @NonNull
    public final CoordinatorLayout container;

    @NonNull
    public final TextInputEditText firstInput;

    @NonNull
    public final TextInputEditText secondInput;

    /**
     * Typed as MaterialAutoCompleteTextView; a view of another type under its id throws
     * ClassCastException in bind.
     */
    @NonNull
    public final MaterialAutoCompleteTextView dropdown;

    @NonNull
    public final TextInputEditText thirdInput;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final LinearLayout firstRow;

    @NonNull
    public final LinearLayout secondRow;

    /**
     * The four input layouts are held apart from the three edit texts; bind finds each one by its
     * own id, not through another field.
     */
    @NonNull
    public final TextInputLayout firstInputLayout;

    @NonNull
    public final TextInputLayout secondInputLayout;

    @NonNull
    public final TextInputLayout thirdInputLayout;

    @NonNull
    public final TextInputLayout fourthInputLayout;

    @NonNull
    public final TextView label;

    /**
     * Private and reached only from bind, which has already checked every argument for null; the
     * constructor stores them without checks.
     */
    private FormScreenBinding(@NonNull CoordinatorLayout rootView, @NonNull Button firstButton,
                              @NonNull Button secondButton, @NonNull CoordinatorLayout container,
                              @NonNull TextInputEditText firstInput,
                              @NonNull TextInputEditText secondInput,
                              @NonNull MaterialAutoCompleteTextView dropdown,
                              @NonNull TextInputEditText thirdInput, @NonNull ImageView icon,
                              @NonNull LinearLayout firstRow, @NonNull LinearLayout secondRow,
                              @NonNull TextInputLayout firstInputLayout,
                              @NonNull TextInputLayout secondInputLayout,
                              @NonNull TextInputLayout thirdInputLayout,
                              @NonNull TextInputLayout fourthInputLayout, @NonNull TextView label) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.container = container;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.dropdown = dropdown;
        this.thirdInput = thirdInput;
        this.icon = icon;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.firstInputLayout = firstInputLayout;
        this.secondInputLayout = secondInputLayout;
        this.thirdInputLayout = thirdInputLayout;
        this.fourthInputLayout = fourthInputLayout;
        this.label = label;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Fourteen lookups run in a fixed order from the buttons to the label; a view present under an
     * id but of another type than its field throws ClassCastException on assignment, not the
     * missing-view error.
     */
    @NonNull
    public static FormScreenBinding bind(@NonNull View rootView) {
        // Each lookup stores its id so that a missing view can be reported.
        int id;
        // Every break jumps past the return with id holding the lookup that failed; if the icon is
        // missing, six lookups have passed, the rows, layouts and label are never searched, and
        // the icon's id is reported.
        missingId:
        {
            id = 2131362317;
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = 2131362415;
            Button secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            // Cast placed after the two buttons, so a root that is not a CoordinatorLayout throws
            // ClassCastException only once both buttons exist.
            CoordinatorLayout container = (CoordinatorLayout) rootView;

            id = 2131362753;
            TextInputEditText firstInput = ViewBindings.findChildViewById(rootView, id);
            if (firstInput == null) {
                break missingId;
            }

            id = 2131362762;
            TextInputEditText secondInput = ViewBindings.findChildViewById(rootView, id);
            if (secondInput == null) {
                break missingId;
            }

            id = 2131362776;
            MaterialAutoCompleteTextView dropdown = ViewBindings.findChildViewById(rootView, id);
            if (dropdown == null) {
                break missingId;
            }

            id = 2131362787;
            TextInputEditText thirdInput = ViewBindings.findChildViewById(rootView, id);
            if (thirdInput == null) {
                break missingId;
            }

            id = 2131363245;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = 2131363315;
            LinearLayout firstRow = ViewBindings.findChildViewById(rootView, id);
            if (firstRow == null) {
                break missingId;
            }

            id = 2131363444;
            LinearLayout secondRow = ViewBindings.findChildViewById(rootView, id);
            if (secondRow == null) {
                break missingId;
            }

            id = 2131364034;
            TextInputLayout firstInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (firstInputLayout == null) {
                break missingId;
            }

            id = 2131364041;
            TextInputLayout secondInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (secondInputLayout == null) {
                break missingId;
            }

            id = 2131364055;
            TextInputLayout thirdInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (thirdInputLayout == null) {
                break missingId;
            }

            id = 2131364062;
            TextInputLayout fourthInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (fourthInputLayout == null) {
                break missingId;
            }

            id = 2131364433;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // Argument order must match the constructor's parameter list; several neighbours share
            // a type, so a swap still compiles and binds the wrong views.
            return new FormScreenBinding((CoordinatorLayout) rootView, firstButton, secondButton,
                    container, firstInput, secondInput, dropdown, thirdInput, icon, firstRow,
                    secondRow, firstInputLayout, secondInputLayout, thirdInputLayout,
                    fourthInputLayout, label);
        }
        // Reached only through a break; getResourceName maps the stored id to its resource name
        // and throws Resources.NotFoundException if these resources lack it.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown instead of returning, so bind never hands back a binding with a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
