/*
 * Binds a search screen laid out in a CoordinatorLayout: an app bar, a search input, three icons,
 * a list and a toolbar. bind checks for the app bar first, casts the root once it is found and
 * then resolves the rest in order. The root is passed as both root and container. Any missing
 * child ends with a NullPointerException naming the id of the first absent view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public final class SearchToolbarBinding implements ViewBinding {

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final CoordinatorLayout container;

    @NonNull
    public final ImageView icon1;

    @NonNull
    public final ImageView icon2;

    @NonNull
    public final ImageView icon3;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final EditText searchInput;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Returned by getRoot; bind makes it the same object as container.
     */
    @NonNull
    private final CoordinatorLayout root;

    /**
     * The three icons are filled in lookup order, icon1 first. The EditText becomes searchInput,
     * and the root coordinator is stored in both root and container.
     */
    private SearchToolbarBinding(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout appBarLayout, @NonNull CoordinatorLayout coordinatorLayout2, @NonNull EditText editText, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull RecyclerView recyclerView, @NonNull MaterialToolbar materialToolbar) {
        this.root = coordinatorLayout;
        this.appBar = appBarLayout;
        this.container = coordinatorLayout2;
        this.searchInput = editText;
        this.icon1 = imageView;
        this.icon2 = imageView2;
        this.icon3 = imageView3;
        this.list = recyclerView;
        this.toolbar = materialToolbar;
    }

    @NonNull
    public static SearchToolbarBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup. If only the toolbar is missing, six lookups succeed
        // and the message names 2131364087.
        int id = 2131362286;
        AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
        if (appBarLayout != null) {
            // The cast follows the app bar check. A missing app bar is reported before the root's
            // type is ever examined, while a root of another type fails here with
            // ClassCastException.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
            id = 2131362780;
            EditText editText = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (editText != null) {
                id = 2131363155;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (imageView != null) {
                    id = 2131363214;
                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (imageView2 != null) {
                        id = 2131363251;
                        ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (imageView3 != null) {
                            id = 2131363815;
                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                            if (recyclerView != null) {
                                id = 2131364087;
                                MaterialToolbar materialToolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
                                if (materialToolbar != null) {
                                    // Constructed only when all seven children were found. The
                                    // same coordinator instance fills both the root and container
                                    // slots.
                                    return new SearchToolbarBinding(coordinatorLayout, appBarLayout, coordinatorLayout, editText, imageView, imageView2, imageView3, recyclerView, materialToolbar);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Shared exit for every failed lookup. Only the first missing view is reported.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.root;
    }
}
