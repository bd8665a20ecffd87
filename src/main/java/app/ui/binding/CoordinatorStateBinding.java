/*
 * Binds a CoordinatorLayout screen to its fragment container, list and StateView. bind casts the
 * root first, then searches the three ids in order and throws naming the first one absent; when
 * all are found the private constructor keeps them, with container and getRoot both giving the
 * bound root.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.StateView;

/**
 * RecyclerView with fragment container and state view.
 *
 * @see CoordinatorLayout
 * @see View
 * @see FragmentContainerView
 * @see RecyclerView
 * @see StateView
 */
public final class CoordinatorStateBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final CoordinatorLayout container;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final StateView stateView;

    private CoordinatorStateBinding(@NonNull CoordinatorLayout rootView,
                                    @NonNull CoordinatorLayout container,
                                    @NonNull FragmentContainerView fragmentContainer,
                                    @NonNull RecyclerView list, @NonNull StateView stateView) {
        this.rootView = rootView;
        this.container = container;
        this.fragmentContainer = fragmentContainer;
        this.list = list;
        this.stateView = stateView;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CoordinatorStateBinding bind(@NonNull View rootView) {
        // Each lookup stores its id so that a missing view can be reported.
        int id;
        missingId:
        {
            // The cast comes before any lookup, so a root of the wrong type throws
            // ClassCastException before any id is searched.
            CoordinatorLayout container = (CoordinatorLayout) rootView;

            id = 2131362853;
            FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            // Reached only if the fragment container was found; a missing list leaves id on the
            // list's value for the message.
            id = 2131363815;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = 2131364651;
            StateView stateView = ViewBindings.findChildViewById(rootView, id);
            if (stateView == null) {
                break missingId;
            }

            // All three views exist here, so each field of the returned binding holds a view.
            return new CoordinatorStateBinding((CoordinatorLayout) rootView, container,
                    fragmentContainer, list, stateView);
        }
        // Names the failed view by resource name; throwing here means bind never returns a partial
        // binding.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
