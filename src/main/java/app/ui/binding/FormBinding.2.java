/*
 * Binds a coordinator-layout form screen to twelve children: two buttons, three text inputs, a
 * dropdown, a LinearLayout container, four input layouts and a state view. bind looks up the
 * children one after another, and each step runs only when the previous view was found. It then
 * passes all of them, with the cast root, to the private constructor. Here container is a child
 * found by R.id.container, not the root, so it is a different object from the one getRoot returns.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.StateView;

public final class FormBinding implements ViewBinding {
    private final CoordinatorLayout rootView;

    public final Button firstButton;

    public final Button secondButton;

    public final TextInputEditText firstInput;

    public final TextInputEditText secondInput;

    public final MaterialAutoCompleteTextView dropdown;

    public final TextInputEditText thirdInput;

    /**
     * Found by id under the root, so it is a nested LinearLayout and not the coordinator layout
     * returned by getRoot.
     */
    public final LinearLayout container;

    public final TextInputLayout firstLayout;

    public final TextInputLayout secondLayout;

    public final TextInputLayout thirdLayout;

    public final TextInputLayout fourthLayout;

    public final StateView stateView;

    private FormBinding(CoordinatorLayout rootView, Button firstButton, Button secondButton,
            TextInputEditText firstInput, TextInputEditText secondInput,
            MaterialAutoCompleteTextView dropdown, TextInputEditText thirdInput,
            LinearLayout container, TextInputLayout firstLayout, TextInputLayout secondLayout,
            TextInputLayout thirdLayout, TextInputLayout fourthLayout, StateView stateView) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.dropdown = dropdown;
        this.thirdInput = thirdInput;
        this.container = container;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.fourthLayout = fourthLayout;
        this.stateView = stateView;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static FormBinding bind(View rootView) {
        // Holds the id of the lookup in progress. It is overwritten before every lookup, so a
        // failure leaves it on the missing view and the throw names that view.
        int id;
        // The lookups run in the order buttons, edits, dropdown, container, layouts, state view.
        // Only the first missing view is reported even when several are absent, because a null
        // stops the chain. For example, with both dropdown and fourth_layout missing, id is
        // R.id.dropdown at the break and the message names only that view.
        missingId: {
            id = R.id.first_button;
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton != null) {
                id = R.id.second_button;
                Button secondButton = ViewBindings.findChildViewById(rootView, id);
                if (secondButton != null) {
                    // The edit fields are looked up before their input layouts, so a missing
                    // first_edit is reported ahead of any missing layout.
                    id = R.id.first_edit;
                    TextInputEditText firstInput = ViewBindings.findChildViewById(rootView, id);
                    if (firstInput != null) {
                        id = R.id.second_edit;
                        TextInputEditText secondInput = ViewBindings.findChildViewById(rootView, id);
                        if (secondInput != null) {
                            id = R.id.dropdown;
                            MaterialAutoCompleteTextView dropdown = ViewBindings.findChildViewById(rootView, id);
                            if (dropdown != null) {
                                id = R.id.third_edit;
                                TextInputEditText thirdInput = ViewBindings.findChildViewById(rootView, id);
                                if (thirdInput != null) {
                                    id = R.id.container;
                                    LinearLayout container = ViewBindings.findChildViewById(rootView, id);
                                    if (container != null) {
                                        id = R.id.first_layout;
                                        TextInputLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
                                        if (firstLayout != null) {
                                            id = R.id.second_layout;
                                            TextInputLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
                                            if (secondLayout != null) {
                                                id = R.id.third_layout;
                                                TextInputLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
                                                if (thirdLayout != null) {
                                                    id = R.id.fourth_layout;
                                                    TextInputLayout fourthLayout = ViewBindings.findChildViewById(rootView, id);
                                                    if (fourthLayout != null) {
                                                        id = R.id.state_view;
                                                        StateView stateView = ViewBindings.findChildViewById(rootView, id);
                                                        // This is the last check; reaching the constructor
                                                        // means all twelve lookups succeeded.
                                                        if (stateView != null) {
                                                            // The root is cast only at this point, after every
                                                            // child is found. A root that is not a
                                                            // CoordinatorLayout but has all the children
                                                            // therefore fails with ClassCastException rather
                                                            // than the missing-view error.
                                                            return new FormBinding((CoordinatorLayout) rootView, firstButton,
                                                                    secondButton, firstInput, secondInput, dropdown,
                                                                    thirdInput, container, firstLayout, secondLayout,
                                                                    thirdLayout, fourthLayout, stateView);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // getResourceName converts the int id recorded before the failing lookup into its
        // package-qualified resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
