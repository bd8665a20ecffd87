/*
 * Binds a checkout form layout, whose root is a CoordinatorLayout, to typed references for its
 * submit button, two check boxes, three text inputs with their wrapping TextInputLayouts, a title,
 * a hint and a state view. bind runs the lookups in a fixed order inside a labeled block and stops
 * at the first absent id. It then builds the binding through the private constructor, so a
 * returned instance always has every field filled. The root is kept twice, as the private root and
 * as the public coordinatorLayout. A missing view is reported as a NullPointerException carrying
 * that view's resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.StateView;

public final class CheckoutFormBinding implements ViewBinding {
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        // Returns the root passed to bind, typed as CoordinatorLayout so callers can use its
        // layout features without casting.
        return root;
    }
    private final CoordinatorLayout root;
    /**
     * Private so that the only way in is through bind, which guarantees every argument is
     * non-null.
     */
    private CheckoutFormBinding(@NonNull CoordinatorLayout root, @NonNull Button submitButton, @NonNull CheckBox firstCheckBox, @NonNull CheckBox secondCheckBox, @NonNull CoordinatorLayout coordinatorLayout, @NonNull TextInputEditText nameInput, @NonNull TextInputEditText emailInput, @NonNull TextInputEditText phoneInput, @NonNull LinearLayout formLayout, @NonNull TextInputLayout nameLayout, @NonNull TextInputLayout emailLayout, @NonNull TextInputLayout phoneLayout, @NonNull TextView titleView, @NonNull TextView hintView, @NonNull StateView stateView) {
        this.root = root;
        this.submitButton = submitButton;
        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
        this.coordinatorLayout = coordinatorLayout;
        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.phoneInput = phoneInput;
        this.formLayout = formLayout;
        this.nameLayout = nameLayout;
        this.emailLayout = emailLayout;
        this.phoneLayout = phoneLayout;
        this.titleView = titleView;
        this.hintView = hintView;
        this.stateView = stateView;
    }

    @NonNull
    public final Button submitButton;

    @NonNull
    public final CheckBox firstCheckBox;

    @NonNull
    public final CheckBox secondCheckBox;

    /**
     * The same object as the root, exposed as a public field for callers that read fields rather
     * than calling getRoot.
     */
    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final TextInputEditText nameInput;

    @NonNull
    public final TextInputEditText emailInput;

    @NonNull
    public final TextInputEditText phoneInput;

    @NonNull
    public final LinearLayout formLayout;

    @NonNull
    public final TextInputLayout nameLayout;

    @NonNull
    public final TextInputLayout emailLayout;

    @NonNull
    public final TextInputLayout phoneLayout;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView hintView;

    @NonNull
    public final StateView stateView;

    @NonNull
    public static CheckoutFormBinding bind(@NonNull View rootView) {
        // Declared outside the block so the error path can read it. Java's definite-assignment
        // rules hold because every break comes after id has been assigned.
        int id;
        // Each failed lookup breaks to the error path after the block. Success only leaves through
        // the return, so execution never falls out of the block without an error.
        missingId: {
            id = R.id.submitButton;
            // The generic lookup casts to the declared type, so a view with this id but a
            // different class throws ClassCastException rather than breaking out.
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.firstCheckBox;
            CheckBox firstCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (firstCheckBox == null) {
                break missingId;
            }

            id = R.id.secondCheckBox;
            CheckBox secondCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (secondCheckBox == null) {
                break missingId;
            }

            // The root cast comes after the three lookups above, so a root of the wrong type fails
            // with ClassCastException only once those three views have been found.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

            id = R.id.nameInput;
            TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            id = R.id.emailInput;
            TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }

            id = R.id.phoneInput;
            TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
            if (phoneInput == null) {
                break missingId;
            }

            id = R.id.formLayout;
            LinearLayout formLayout = ViewBindings.findChildViewById(rootView, id);
            if (formLayout == null) {
                break missingId;
            }

            id = R.id.nameLayout;
            TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
            if (nameLayout == null) {
                break missingId;
            }

            id = R.id.emailLayout;
            TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
            if (emailLayout == null) {
                break missingId;
            }

            id = R.id.phoneLayout;
            TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
            if (phoneLayout == null) {
                break missingId;
            }

            // The titleView field is read from the checkoutTitleView id, not from an id named
            // titleView.
            id = R.id.checkoutTitleView;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.hintView;
            TextView hintView = ViewBindings.findChildViewById(rootView, id);
            if (hintView == null) {
                break missingId;
            }

            id = R.id.stateView;
            StateView stateView = ViewBindings.findChildViewById(rootView, id);
            if (stateView == null) {
                break missingId;
            }

            // The arguments are positional and several share a type, such as the three
            // TextInputEditText and the three TextInputLayout. Swapping two of them would still
            // compile but would silently bind the wrong fields, so the order must match the
            // constructor.
            return new CheckoutFormBinding((CoordinatorLayout) rootView, submitButton, firstCheckBox, secondCheckBox,
                coordinatorLayout, nameInput, emailInput, phoneInput, formLayout, nameLayout, emailLayout,
                phoneLayout, titleView, hintView, stateView);
        }
        // Turns the id that failed into its full package:type/entry name. For example, a layout
        // without phoneInput stops at that lookup with id equal to R.id.phoneInput, and the
        // message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
