/*
 * Binds a list screen layout to typed references for a floating add button, a list, its
 * swipe-to-refresh container and a state view. The root must be a CoordinatorLayout and is stored
 * both as the root and as the public coordinatorLayout. bind casts the root before any lookup,
 * then checks the four children in order. It builds the binding only if all four exist; the first
 * absent one ends in a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.StateView;

public final class ListScreenBinding implements ViewBinding {
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        // Returns the coordinator passed to bind, typed so callers can use it without casting.
        return root;
    }
    private final CoordinatorLayout root;
    /**
     * Private, so instances exist only after bind has checked that each view is present.
     */
    private ListScreenBinding(@NonNull CoordinatorLayout root, @NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton addButton, @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshLayout, @NonNull StateView stateView) {
        this.root = root;
        this.coordinatorLayout = coordinatorLayout;
        this.addButton = addButton;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.stateView = stateView;
    }

    /**
     * The same object as the root, not a separate child, so changes made through either reference
     * affect one view.
     */
    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final FloatingActionButton addButton;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final StateView stateView;

    @NonNull
    public static ListScreenBinding bind(@NonNull View rootView) {
        // Assigned before every break, as Java's definite-assignment rules demand, so it always
        // names the lookup that failed.
        int id;
        missingId: {
            // The cast runs before any lookup, so a root of the wrong type fails with
            // ClassCastException even if every child is present.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

            id = R.id.addButton;
            // The generic lookup casts to the declared type, so a view with this id but another
            // class throws ClassCastException rather than breaking out.
            FloatingActionButton addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.refreshLayout;
            SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.stateView;
            StateView stateView = ViewBindings.findChildViewById(rootView, id);
            if (stateView == null) {
                break missingId;
            }

            return new ListScreenBinding((CoordinatorLayout) rootView, coordinatorLayout, addButton, recyclerView,
                refreshLayout, stateView);
        }
        // For example, a layout without refreshLayout leaves id at R.id.refreshLayout, whose full
        // name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
