/*
 * Binds a coordinator-layout list screen to its recycler view, a more button, a text view, an
 * empty view and a state view. bind casts the root first and then looks up each child in that
 * order. It returns a binding only when all five children are found, and it stores the root both
 * as container and behind getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.EmptyView;

public final class RecyclerEmptyStateBinding implements ViewBinding {
    private final CoordinatorLayout rootView;

    public final CoordinatorLayout container;

    public final RecyclerView recyclerView;

    public final Button button;

    public final TextView textView;

    public final EmptyView emptyView;

    public final StateView stateView;

    private RecyclerEmptyStateBinding(CoordinatorLayout rootView, CoordinatorLayout container,
            RecyclerView recyclerView, Button button, TextView textView, EmptyView emptyView,
            StateView stateView) {
        this.rootView = rootView;
        this.container = container;
        this.recyclerView = recyclerView;
        this.button = button;
        this.textView = textView;
        this.emptyView = emptyView;
        this.stateView = stateView;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static RecyclerEmptyStateBinding bind(View rootView) {
        // Tracks the id being looked up so the error below can name the view that was missing.
        int id;
        missingId: {
            // The cast comes first, so any root that is not a CoordinatorLayout throws
            // ClassCastException before any lookup runs.
            CoordinatorLayout container = (CoordinatorLayout) rootView;
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                id = R.id.more_button;
                Button button = ViewBindings.findChildViewById(rootView, id);
                if (button != null) {
                    id = R.id.text_view;
                    TextView textView = ViewBindings.findChildViewById(rootView, id);
                    if (textView != null) {
                        // The EmptyView is found by R.id.error_view, so when it is missing the
                        // error reports it under that resource name.
                        id = R.id.error_view;
                        EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
                        if (emptyView != null) {
                            id = R.id.state_view;
                            StateView stateView = ViewBindings.findChildViewById(rootView, id);
                            if (stateView != null) {
                                return new RecyclerEmptyStateBinding((CoordinatorLayout) rootView,
                                        container, recyclerView, button, textView, emptyView,
                                        stateView);
                            }
                        }
                    }
                }
            }
            // Control falls through here when a lookup returns null. For example, a layout without
            // more_button leaves id at R.id.more_button, and the message names that resource.
            break missingId;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
