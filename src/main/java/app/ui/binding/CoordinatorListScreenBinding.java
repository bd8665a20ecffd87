/*
 * Binds a CoordinatorLayout screen that holds one RecyclerView, found by id under the root. bind
 * casts the root, looks the list up and builds the binding with the root passed as both root and
 * container. If the list cannot be found, it throws a NullPointerException naming the list's id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CoordinatorListScreenBinding implements ViewBinding {

    @NonNull
    public final CoordinatorLayout container;

    @NonNull
    public final RecyclerView list;

    @NonNull
    private final CoordinatorLayout root;

    /**
     * Both coordinator parameters receive the same root from bind, which is why container and the
     * value of getRoot never differ.
     */
    private CoordinatorListScreenBinding(@NonNull CoordinatorLayout coordinatorLayout, @NonNull CoordinatorLayout coordinatorLayout2, @NonNull RecyclerView recyclerView) {
        this.root = coordinatorLayout;
        this.container = coordinatorLayout2;
        this.list = recyclerView;
    }

    @NonNull
    public static CoordinatorListScreenBinding bind(@NonNull View rootView) {
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
        int id = 2131363815;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (recyclerView != null) {
            return new CoordinatorListScreenBinding(coordinatorLayout, coordinatorLayout, recyclerView);
        }
        // Only reached when the list lookup returned null. The cast above has already succeeded by
        // then, so the failure is always about the missing list.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.root;
    }
}
