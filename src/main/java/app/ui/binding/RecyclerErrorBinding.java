/*
 * Binds a coordinator-layout root to a recycler view and an error view. bind finds the recycler
 * first, then the error view, and returns a binding only if both exist.
 */
package app.ui.binding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.ErrorView;

public final class RecyclerErrorBinding implements ViewBinding {
    private final CoordinatorLayout rootView;

    public final RecyclerView recyclerView;

    public final ErrorView errorView;

    private RecyclerErrorBinding(CoordinatorLayout rootView, RecyclerView recyclerView,
            ErrorView errorView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.errorView = errorView;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static RecyclerErrorBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                id = R.id.error_view;
                ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
                if (errorView != null) {
                    // The root is cast only after both children are found, so a root of the wrong
                    // type surfaces here as ClassCastException.
                    return new RecyclerErrorBinding((CoordinatorLayout) rootView, recyclerView,
                            errorView);
                }
            }
            break missingId;
        }
        // id is R.id.recycler_view if the first lookup failed and R.id.error_view otherwise; the
        // message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
