/*
 * Binds a coordinator-layout root to two action buttons, two rows, a text view and a state view,
 * so callers reach each child through a final field. bind finds the children in a fixed order and
 * passes them to the private constructor, and getRoot returns the root. The constructor is private
 * and only bind calls it, so the child fields of a binding always hold views that were found under
 * the root at bind time.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.StateView;

public final class ButtonsStateBinding implements ViewBinding {
    private final CoordinatorLayout rootView;

    public final Button firstButton;

    public final Button secondButton;

    /**
     * The root itself, cast rather than looked up by id, so it is the same object that getRoot
     * returns.
     */
    public final CoordinatorLayout container;

    public final LinearLayout firstRow;

    public final LinearLayout secondRow;

    public final TextView textView;

    public final StateView stateView;

    private ButtonsStateBinding(CoordinatorLayout rootView, Button firstButton, Button secondButton,
            CoordinatorLayout container, LinearLayout firstRow, LinearLayout secondRow,
            TextView textView, StateView stateView) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.container = container;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.textView = textView;
        this.stateView = stateView;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ButtonsStateBinding bind(View rootView) {
        // Set just before each lookup, so when a lookup fails it still holds the id of the missing
        // view for the throw below.
        int id;
        // Each lookup runs only if the one before it succeeded, and any null falls through to the
        // break. For example, if second_action_button is absent, id is R.id.second_action_button
        // at the throw and the message names that resource.
        missingId: {
            id = R.id.first_action_button;
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton != null) {
                id = R.id.second_action_button;
                Button secondButton = ViewBindings.findChildViewById(rootView, id);
                if (secondButton != null) {
                    // The cast comes only after both buttons are found, so a root that is not a
                    // CoordinatorLayout throws ClassCastException here instead of the missing-view
                    // error.
                    CoordinatorLayout container = (CoordinatorLayout) rootView;
                    id = R.id.first_row;
                    LinearLayout firstRow = ViewBindings.findChildViewById(rootView, id);
                    if (firstRow != null) {
                        id = R.id.second_row;
                        LinearLayout secondRow = ViewBindings.findChildViewById(rootView, id);
                        if (secondRow != null) {
                            id = R.id.text_view;
                            TextView textView = ViewBindings.findChildViewById(rootView, id);
                            if (textView != null) {
                                id = R.id.state_view;
                                StateView stateView = ViewBindings.findChildViewById(rootView, id);
                                if (stateView != null) {
                                    return new ButtonsStateBinding((CoordinatorLayout) rootView,
                                            firstButton, secondButton, container, firstRow,
                                            secondRow, textView, stateView);
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
