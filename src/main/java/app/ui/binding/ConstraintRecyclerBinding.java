/*
 * Binds a constraint-layout root to a recycler view and three text views. bind finds the children
 * in the order recycler, primary, secondary, tertiary and stops at the first one that is absent.
 * The private constructor stores them with the root, which is exposed both as container and
 * through getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

public final class ConstraintRecyclerBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ConstraintLayout container;

    public final RecyclerView recyclerView;

    public final TextView primaryText;

    public final TextView secondaryText;

    public final TextView tertiaryText;

    private ConstraintRecyclerBinding(ConstraintLayout rootView, ConstraintLayout container,
            RecyclerView recyclerView, TextView primaryText, TextView secondaryText,
            TextView tertiaryText) {
        this.rootView = rootView;
        this.container = container;
        this.recyclerView = recyclerView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ConstraintRecyclerBinding bind(View rootView) {
        // Set to each id just before its lookup so the throw can report the view that was not
        // found. For instance, a missing text_secondary leaves id at R.id.text_secondary, and the
        // message names that resource.
        int id;
        missingId: {
            // A root of any other type throws ClassCastException here, before any child is looked
            // up.
            ConstraintLayout container = (ConstraintLayout) rootView;
            id = R.id.recycler_view_items;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                id = R.id.text_primary;
                TextView primaryText = ViewBindings.findChildViewById(rootView, id);
                if (primaryText != null) {
                    id = R.id.text_secondary;
                    TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
                    if (secondaryText != null) {
                        id = R.id.text_tertiary;
                        TextView tertiaryText = ViewBindings.findChildViewById(rootView, id);
                        if (tertiaryText != null) {
                            return new ConstraintRecyclerBinding((ConstraintLayout) rootView,
                                    container, recyclerView, primaryText, secondaryText,
                                    tertiaryText);
                        }
                    }
                }
            }
            break missingId;
        }
        // Reached only through the break, after one lookup returned null; getResourceName turns
        // the stored id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
