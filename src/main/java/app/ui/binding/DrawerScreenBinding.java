/*
 * Binds a screen layout whose root is a DrawerLayout to typed references for its content
 * coordinator, a floating button, a header image and title, two linear sections, a list, and
 * counter, empty, filter and state views. bind checks each child by id in a fixed order, casts the
 * root after the first lookup, and builds the binding through the private constructor only when
 * every view was found. The root is stored twice, as the private root and as the public
 * drawerLayout. An absent child produces a NullPointerException naming its resource, and a root
 * that is not a DrawerLayout produces a ClassCastException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.CounterView;
import ua.com.eldera.shop.ui.view.FiltersView;
import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.EmptyView;

public final class DrawerScreenBinding implements ViewBinding {
    @Override
    @NonNull
    public DrawerLayout getRoot() {
        // Returns the root passed to bind, typed as the drawer so callers can open or close it
        // without a cast.
        return root;
    }
    private final DrawerLayout root;
    /**
     * Private, so instances only come from bind after every view has passed its null check.
     */
    private DrawerScreenBinding(@NonNull DrawerLayout root, @NonNull CoordinatorLayout coordinatorLayout, @NonNull DrawerLayout drawerLayout, @NonNull FloatingActionButton filterButton, @NonNull ImageView imageView, @NonNull LinearLayout topLayout, @NonNull LinearLayout bottomLayout, @NonNull RecyclerView recyclerView, @NonNull TextView titleView, @NonNull CounterView counterView, @NonNull EmptyView emptyView, @NonNull FiltersView filtersView, @NonNull StateView stateView) {
        this.root = root;
        this.coordinatorLayout = coordinatorLayout;
        this.drawerLayout = drawerLayout;
        this.filterButton = filterButton;
        this.imageView = imageView;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
        this.counterView = counterView;
        this.emptyView = emptyView;
        this.filtersView = filtersView;
        this.stateView = stateView;
    }

    /**
     * A child found by id inside the drawer, unlike drawerLayout, which is the root itself.
     */
    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final DrawerLayout drawerLayout;

    /**
     * Filled from the addButton id, so the layout must give this floating button that id.
     */
    @NonNull
    public final FloatingActionButton filterButton;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final LinearLayout topLayout;

    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final CounterView counterView;

    @NonNull
    public final EmptyView emptyView;

    @NonNull
    public final FiltersView filtersView;

    @NonNull
    public final StateView stateView;

    @NonNull
    public static DrawerScreenBinding bind(@NonNull View rootView) {
        // Kept outside the labeled block so the error path can report which lookup failed. It is
        // assigned before every break, as Java's definite-assignment rules require.
        int id;
        missingId: {
            id = R.id.coordinatorLayout;
            // The generic lookup casts to the declared type, so a view with this id but a
            // different class throws ClassCastException instead of breaking out.
            CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
            if (coordinatorLayout == null) {
                break missingId;
            }

            // The cast comes after the coordinator check, so a wrong root type fails with
            // ClassCastException only once that child has been found.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.addButton;
            FloatingActionButton filterButton = ViewBindings.findChildViewById(rootView, id);
            if (filterButton == null) {
                break missingId;
            }

            // The image and title fields come from the drawerImageView and drawerTitleView ids,
            // not from ids matching the field names.
            id = R.id.drawerImageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.topLayout;
            LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
            if (topLayout == null) {
                break missingId;
            }

            id = R.id.bottomLayout;
            LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.drawerTitleView;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.counterView;
            CounterView counterView = ViewBindings.findChildViewById(rootView, id);
            if (counterView == null) {
                break missingId;
            }

            id = R.id.emptyView;
            EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.filtersView;
            FiltersView filtersView = ViewBindings.findChildViewById(rootView, id);
            if (filtersView == null) {
                break missingId;
            }

            id = R.id.stateView;
            StateView stateView = ViewBindings.findChildViewById(rootView, id);
            if (stateView == null) {
                break missingId;
            }

            // All arguments are passed by position in the constructor's order. The two
            // LinearLayout arguments share a type, so swapping topLayout and bottomLayout would
            // compile but bind them the wrong way round.
            return new DrawerScreenBinding((DrawerLayout) rootView, coordinatorLayout, drawerLayout, filterButton,
                imageView, topLayout, bottomLayout, recyclerView, titleView, counterView, emptyView, filtersView,
                stateView);
        }
        // Maps the id left over from the failed lookup to its full package:type/entry name. For
        // example, a layout without counterView stops with id equal to R.id.counterView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
