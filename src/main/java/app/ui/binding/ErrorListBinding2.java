/*
 * Binds a CoordinatorLayout screen holding a button, a RecyclerView and an ErrorView. bind finds
 * the children by numeric id and takes the root itself as the coordinatorLayout field. It either
 * builds the instance or throws naming the first absent id. Both getRoot and coordinatorLayout
 * yield the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.ErrorView;

public final class ErrorListBinding2 implements ViewBinding {
    private final @NonNull CoordinatorLayout rootView;

    public final @NonNull Button button;

    /**
     * Not a looked-up child: bind fills it by casting the root, so it is the same object getRoot
     * returns.
     */
    public final @NonNull CoordinatorLayout coordinatorLayout;

    public final @NonNull RecyclerView recyclerView;

    public final @NonNull ErrorView errorView;

    private ErrorListBinding2(@NonNull CoordinatorLayout rootView, @NonNull Button button,
            @NonNull CoordinatorLayout coordinatorLayout, @NonNull RecyclerView recyclerView,
            @NonNull ErrorView errorView) {
        this.rootView = rootView;
        this.button = button;
        this.coordinatorLayout = coordinatorLayout;
        this.recyclerView = recyclerView;
        this.errorView = errorView;
    }

    @Override
    public @NonNull CoordinatorLayout getRoot() {
        return rootView;
    }

    public static @NonNull ErrorListBinding2 bind(@NonNull View rootView) {
        // Each lookup stores its id first, so the error names the first missing view.
        int id;
        missingId: {
            id = 2131362357;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            // This cast sits between the button and RecyclerView lookups. A root that is not a
            // CoordinatorLayout therefore throws ClassCastException only after the button has been
            // found; if the button is absent, the missing-view error comes first.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

            id = 2131363815;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = 2131364587;
            ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
            if (errorView == null) {
                break missingId;
            }

            // Casts the root again; it succeeds whenever the earlier cast did, since both act on
            // the same object.
            return new ErrorListBinding2((CoordinatorLayout) rootView, button, coordinatorLayout,
                    recyclerView, errorView);
        }
        // For example, with the button and RecyclerView found but no ErrorView, id holds the third
        // id and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
