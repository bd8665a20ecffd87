/*
 * Binds a drawer screen whose root is a DrawerLayout holding an app bar, a coordinator, a search
 * field, two floating buttons, a fragment container, a list, a filters panel, a state view and two
 * dividers. bind performs fifteen id lookups in a fixed order and takes the drawer itself from the
 * root. The first missing id leaves a labeled block and is reported by resource name in a
 * NullPointerException. When all are found, the private constructor stores them in public final
 * fields, and drawer and getRoot return the same DrawerLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.FiltersView;
import ua.com.eldera.shop.ui.view.StateView;

public final class FiltersDrawerBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final DrawerLayout drawer;

    @NonNull
    public final EditText searchInput;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ExtendedFloatingActionButton extendedFab;

    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final FiltersView filtersView;

    @NonNull
    public final View divider;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final ImageView image;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final TextView title;

    @NonNull
    public final StateView stateView;

    @NonNull
    public final View bottomDivider;

    /**
     * The parameter order differs from the field order; for example, fragmentContainer is declared
     * second but taken eighth. divider and bottomDivider are both plain View, so swapping them
     * compiles and silently exchanges the two.
     */
    private FiltersDrawerBinding(@NonNull DrawerLayout rootView, @NonNull AppBarLayout appBar,
            @NonNull CoordinatorLayout coordinator, @NonNull DrawerLayout drawer,
            @NonNull EditText searchInput, @NonNull ExtendedFloatingActionButton extendedFab,
            @NonNull FloatingActionButton fab, @NonNull FragmentContainerView fragmentContainer,
            @NonNull FrameLayout frame, @NonNull ImageView image, @NonNull LinearLayout container,
            @NonNull RecyclerView list, @NonNull TextView title, @NonNull FiltersView filtersView,
            @NonNull View divider, @NonNull StateView stateView,
            @NonNull View bottomDivider) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.coordinator = coordinator;
        this.drawer = drawer;
        this.searchInput = searchInput;
        this.extendedFab = extendedFab;
        this.fab = fab;
        this.fragmentContainer = fragmentContainer;
        this.frame = frame;
        this.image = image;
        this.container = container;
        this.list = list;
        this.title = title;
        this.filtersView = filtersView;
        this.divider = divider;
        this.stateView = stateView;
        this.bottomDivider = bottomDivider;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FiltersDrawerBinding bind(@NonNull View rootView) {
        // Keeps the id being looked up so a missing view can be reported by name.
        int id;
        missingId: {
            // Several ids carry a drawer_ prefix (drawer_app_bar, drawer_frame, drawer_image,
            // drawer_list, drawer_title) while the fields drop it, so searching the layout by
            // field name will not find them.
            id = R.id.drawer_app_bar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.coordinator;
            CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
            if (coordinator == null) {
                break missingId;
            }

            // The root cast runs after the app bar and coordinator lookups. A non-DrawerLayout
            // root missing either of those is reported as a missing id; one with both present
            // fails here with ClassCastException.
            DrawerLayout drawer = (DrawerLayout) rootView;

            id = R.id.search_input;
            EditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }

            id = R.id.extended_fab;
            ExtendedFloatingActionButton extendedFab = ViewBindings.findChildViewById(rootView, id);
            if (extendedFab == null) {
                break missingId;
            }

            id = R.id.fab;
            FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }

            id = R.id.fragment_container;
            FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.drawer_frame;
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            id = R.id.drawer_image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            // The container field comes from the linear_layout id, not from an id matching its
            // name.
            id = R.id.linear_layout;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.drawer_list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.drawer_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.view;
            // The generic id view is asserted to be a FiltersView only by the cast on assignment,
            // so another view class under that id gives a ClassCastException.
            FiltersView filtersView = ViewBindings.findChildViewById(rootView, id);
            if (filtersView == null) {
                break missingId;
            }

            id = R.id.divider;
            // divider is typed as plain View, so any view carrying this id satisfies the lookup;
            // only its presence is checked.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.stateView;
            StateView stateView = ViewBindings.findChildViewById(rootView, id);
            if (stateView == null) {
                break missingId;
            }

            id = R.id.bottomDivider;
            View bottomDivider = ViewBindings.findChildViewById(rootView, id);
            if (bottomDivider == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order, not the lookup or field order,
            // so any reordering must change both together.
            return new FiltersDrawerBinding((DrawerLayout) rootView, appBar, coordinator, drawer,
                    searchInput, extendedFab, fab, fragmentContainer, frame, image,
                    container, list, title, filtersView, divider, stateView, bottomDivider);
        }
        // Example: if only drawer_title is missing, id holds R.id.drawer_title when the block is
        // left, and the message ends with id/drawer_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
