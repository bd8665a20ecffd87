/*
 * Binds a coordinator-layout root to a recycler view and a state view, and also exposes the root
 * itself as container. bind casts the root, finds the recycler and then the state view, and throws
 * naming whichever one is missing first.
 */
package app.ui.binding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.StateView;

public final class RecyclerStateBinding implements ViewBinding {
    private final CoordinatorLayout rootView;

    public final CoordinatorLayout container;

    public final RecyclerView recyclerView;

    public final StateView stateView;

    private RecyclerStateBinding(CoordinatorLayout rootView, CoordinatorLayout container,
            RecyclerView recyclerView, StateView stateView) {
        this.rootView = rootView;
        this.container = container;
        this.recyclerView = recyclerView;
        this.stateView = stateView;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static RecyclerStateBinding bind(View rootView) {
        int id;
        missingId: {
            // A root of another type throws ClassCastException here, before either lookup runs.
            CoordinatorLayout container = (CoordinatorLayout) rootView;
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                id = R.id.state_view;
                StateView stateView = ViewBindings.findChildViewById(rootView, id);
                if (stateView != null) {
                    return new RecyclerStateBinding((CoordinatorLayout) rootView, container,
                            recyclerView, stateView);
                }
            }
            break missingId;
        }
        // Reached only through the break. If the recycler is present but state_view is not, id is
        // R.id.state_view and the message names it.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
