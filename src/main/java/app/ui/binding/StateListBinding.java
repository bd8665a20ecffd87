/*
 * Binds a CoordinatorLayout root holding a RecyclerView and a StateView, exposing the root through
 * getRoot and through coordinatorLayout, which are the same object. bind requires both children
 * and throws a NullPointerException naming the first one absent.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.StateView;

public final class StateListBinding implements ViewBinding {
    private final CoordinatorLayout rootView;

    public final CoordinatorLayout coordinatorLayout;

    public final RecyclerView listView;

    public final StateView stateView;

    private StateListBinding(
            final CoordinatorLayout rootView,
            final CoordinatorLayout coordinatorLayout,
            final RecyclerView listView,
            final StateView stateView
    ) {
        this.rootView = rootView;
        this.coordinatorLayout = coordinatorLayout;
        this.listView = listView;
        this.stateView = stateView;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static StateListBinding bind(@NonNull final View rootView) {
        // The cast runs before any lookup, so a root of another type throws ClassCastException
        // even when both children are missing.
        final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
        final int id;
        findViews: {
            final RecyclerView listView = ViewBindings.findChildViewById(rootView, R.id.list_view);
            if (listView != null) {
                final StateView stateView = ViewBindings.findChildViewById(rootView, R.id.state_view);
                if (stateView != null) {
                    // Casts rootView again for the root argument; both casts yield the same object
                    // as coordinatorLayout.
                    return new StateListBinding(
                            (CoordinatorLayout) rootView,
                            coordinatorLayout,
                            listView,
                            stateView
                    );
                }
                // Reached when the list was found but state_view was not; when both are missing,
                // list_view is the one reported.
                id = R.id.state_view;
            } else {
                id = R.id.list_view;
            }
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
            );
        }
    }
}
