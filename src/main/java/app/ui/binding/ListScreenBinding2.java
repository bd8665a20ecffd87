/*
 * Binds a CoordinatorLayout root to two ArrowButtonView controls, a header, a RecyclerView, a
 * title and a StateView. bind looks the children up by ID in order and throws with the resource
 * name of the first one missing. It casts the root partway through, and passes the root to the
 * private constructor twice. As a result, both getRoot and the coordinatorLayout field return the
 * same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.ArrowButtonView;
import ua.com.eldera.shop.ui.view.StateView;

public final class ListScreenBinding2 implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ArrowButtonView prevButton;

    @NonNull
    public final ArrowButtonView nextButton;

    /**
     * The same object as rootView, filled from the cast in bind rather than from an ID lookup.
     */
    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final StateView stateView;

    /**
     * Private, so bind is the only caller. Its first and fourth arguments are always the same
     * view.
     */
    private ListScreenBinding2(
        @NonNull CoordinatorLayout rootView,
        @NonNull ArrowButtonView prevButton,
        @NonNull ArrowButtonView nextButton,
        @NonNull CoordinatorLayout coordinatorLayout,
        @NonNull LinearLayout headerLayout,
        @NonNull RecyclerView recyclerView,
        @NonNull TextView titleText,
        @NonNull StateView stateView
    ) {
        this.rootView = rootView;
        this.prevButton = prevButton;
        this.nextButton = nextButton;
        this.coordinatorLayout = coordinatorLayout;
        this.headerLayout = headerLayout;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.stateView = stateView;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListScreenBinding2 bind(@NonNull View rootView) {
        // Holds the ID of the latest lookup. The cast below leaves it unchanged, so a failure
        // after the cast still names the right view.
        int id;
        missingId: {
            // Both arrow buttons must be instances of ArrowButtonView, since findChildViewById is
            // generic and the assignment checks the type.
            id = R.id.prevButton;
            ArrowButtonView prevButton = ViewBindings.findChildViewById(rootView, id);
            if (prevButton == null) {
                break missingId;
            }

            id = R.id.nextButton;
            ArrowButtonView nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            // This cast runs after the two arrow-button lookups but before the rest. If both
            // buttons exist and the root is not a CoordinatorLayout, a ClassCastException is
            // thrown even if headerLayout or later views are missing. If a button is missing, the
            // missing-view exception comes first.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
            id = R.id.headerLayout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The title field is filled from R.id.listTitleText, not from an ID matching its name.
            id = R.id.listTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.stateView;
            StateView stateView = ViewBindings.findChildViewById(rootView, id);
            if (stateView == null) {
                break missingId;
            }

            // The root is cast a second time here. The same reference goes to both the root and
            // coordinatorLayout parameters.
            return new ListScreenBinding2(
                (CoordinatorLayout) rootView,
                prevButton,
                nextButton,
                coordinatorLayout,
                headerLayout,
                recyclerView,
                titleText,
                stateView
            );
        }

        // Reached only through a break. The message names the resource whose lookup returned null,
        // for example nextButton if only prevButton was found.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
