/*
 * Binds a CoordinatorLayout-rooted list screen holding a button, a text input with its layout, a
 * RecyclerView, a title TextView and a StateView. bind looks up six children by fixed ID in turn
 * and builds the binding only when all six are found. The first missing child throws a
 * NullPointerException naming its ID's resource. The root is stored twice: privately for getRoot
 * and as the public coordinatorLayout field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.ui.view.StateView;

public final class StateListBinding3 implements ViewBinding {
    public final Button button;
    public final CoordinatorLayout coordinatorLayout;
    public final TextInputEditText input;
    public final TextInputLayout inputLayout;
    public final RecyclerView recyclerView;
    /**
     * The same object as coordinatorLayout. bind passes the cast root into both constructor slots.
     */
    private final CoordinatorLayout rootLayout;
    public final StateView stateView;
    public final TextView titleText;

    /**
     * Only stores references. bind, its sole caller, has already checked every argument for null.
     */
    private StateListBinding3(CoordinatorLayout coordinatorLayout, Button button, CoordinatorLayout coordinatorLayout2,
            TextInputEditText textInputEditText, RecyclerView recyclerView, TextInputLayout textInputLayout,
            TextView textView, StateView stateView) {
        this.rootLayout = coordinatorLayout;
        this.button = button;
        this.coordinatorLayout = coordinatorLayout2;
        this.input = textInputEditText;
        this.recyclerView = recyclerView;
        this.inputLayout = textInputLayout;
        this.titleText = textView;
        this.stateView = stateView;
    }

    public static StateListBinding3 bind(View view) {
        int i = 2131362399;
        Button button = (Button) ViewBindings.findChildViewById(view, i);
        if (button != null) {
            // The root is cast right after the button is found. A root of another type throws
            // ClassCastException rather than the missing-view error.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
            i = 2131362771;
            TextInputEditText textInputEditText = (TextInputEditText) ViewBindings.findChildViewById(view, i);
            if (textInputEditText != null) {
                i = 2131363820;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
                if (recyclerView != null) {
                    i = 2131364050;
                    TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(view, i);
                    if (textInputLayout != null) {
                        i = 2131364356;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                        if (textView != null) {
                            i = 2131364651;
                            StateView stateView = (StateView) ViewBindings.findChildViewById(view, i);
                            if (stateView != null) {
                                // coordinatorLayout appears twice because the root fills both the
                                // private root and the public field.
                                return new StateListBinding3(coordinatorLayout, button, coordinatorLayout, textInputEditText,
                                        recyclerView, textInputLayout, textView, stateView);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, with i still holding that lookup's ID. If the
        // button exists but the edit text is missing, for example, the message names the second
        // ID.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public CoordinatorLayout getRoot() {
        return this.rootLayout;
    }
}
