/*
 * Binds a CoordinatorLayout root holding a list, an EmptyView and a StateView. bind casts the root
 * to CoordinatorLayout first, then finds list, emptyView and stateView in that order. It throws a
 * NullPointerException with the first missing id's resource name. On success the root is stored
 * both as rootView and as coordinator.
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
import ua.com.eldera.shop.ui.view.empty.EmptyView;

public final class ListStateBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final EmptyView emptyView;

    @NonNull
    public final StateView stateView;

    private ListStateBinding(@NonNull CoordinatorLayout rootView,
            @NonNull CoordinatorLayout coordinator, @NonNull RecyclerView list,
            @NonNull EmptyView emptyView, @NonNull StateView stateView) {
        this.rootView = rootView;
        this.coordinator = coordinator;
        this.list = list;
        this.emptyView = emptyView;
        this.stateView = stateView;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListStateBinding bind(@NonNull View rootView) {
        // Keeps the id being looked up so a missing view can be reported by name.
        int id;
        missingId: {
            // Casting before any lookup means a root of another type fails with ClassCastException
            // even if all three children exist.
            CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.emptyView;
            // The result is cast to EmptyView on assignment, so a different view class under
            // emptyView in this layout fails with ClassCastException rather than the missing-view
            // message.
            EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.stateView;
            StateView stateView = ViewBindings.findChildViewById(rootView, id);
            if (stateView == null) {
                break missingId;
            }

            // The root is cast again here, giving the same object already held in coordinator.
            return new ListStateBinding((CoordinatorLayout) rootView, coordinator, list, emptyView,
                    stateView);
        }
        // Example: if list exists but emptyView does not, id holds R.id.emptyView and stateView is
        // never looked up, so only emptyView is named.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
