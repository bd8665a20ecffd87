/*
 * Wraps a CoordinatorLayout root and the single RecyclerView inside it, which bind looks up once.
 * The root is cast before the lookup and stored twice, so container and getRoot return the same
 * object. A missing list makes bind throw a NullPointerException that names the list's resource
 * id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CoordinatorListBinding implements ViewBinding {

    @NonNull
    private final CoordinatorLayout root;

    @NonNull
    public final CoordinatorLayout container;

    @NonNull
    public final RecyclerView list;

    private CoordinatorListBinding(@NonNull CoordinatorLayout coordinatorLayout, @NonNull CoordinatorLayout coordinatorLayout2, @NonNull RecyclerView recyclerView) {
        this.root = coordinatorLayout;
        this.container = coordinatorLayout2;
        this.list = recyclerView;
    }

    @NonNull
    public static CoordinatorListBinding bind(@NonNull View rootView) {
        // The cast comes first, so a root of another type fails with ClassCastException before any
        // child is searched, even when the list is absent.
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
        int id = 2131363827;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (recyclerView != null) {
            return new CoordinatorListBinding(coordinatorLayout, coordinatorLayout, recyclerView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.root;
    }
}
