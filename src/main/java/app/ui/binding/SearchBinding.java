/*
 * Binds a CoordinatorLayout layout to nine required children found by id, including an
 * AppBarLayout, an EditText, a RecyclerView, an EmptyView, a StateView and two fields typed as
 * plain View. It also exposes the root itself as container. bind runs the nine lookups in a fixed
 * order, with the root cast placed after the first, and stops at the first null with a
 * NullPointerException naming that id. A binding is built only when every lookup succeeds, so all
 * eleven fields are non-null.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for a CoordinatorLayout root and its required child views.
 */
public final class SearchBinding implements androidx.viewbinding.ViewBinding {


    @androidx.annotation.NonNull()
    private final androidx.coordinatorlayout.widget.CoordinatorLayout root;
    @androidx.annotation.NonNull()
    public final com.google.android.material.appbar.AppBarLayout appBar;
    /**
     * This is the same object as root, cast from rootView in bind, which gives code a public field
     * for reaching the root.
     */
    @androidx.annotation.NonNull()
    public final androidx.coordinatorlayout.widget.CoordinatorLayout container;
    @androidx.annotation.NonNull()
    public final android.widget.EditText searchInput;
    @androidx.annotation.NonNull()
    public final android.widget.ImageView icon;
    @androidx.annotation.NonNull()
    public final android.widget.LinearLayout layout;
    @androidx.annotation.NonNull()
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @androidx.annotation.NonNull()
    public final ua.com.eldera.shop.ui.view.empty.EmptyView emptyView;
    /**
     * overlay and footer are typed as plain View, so callers see only View methods unless they
     * cast. Their lookups accept a view of any class under those ids.
     */
    @androidx.annotation.NonNull()
    public final android.view.View overlay;
    @androidx.annotation.NonNull()
    public final ua.com.eldera.shop.ui.view.StateView stateView;
    @androidx.annotation.NonNull()
    public final android.view.View footer;


    private SearchBinding(@androidx.annotation.NonNull()
    androidx.coordinatorlayout.widget.CoordinatorLayout root, @androidx.annotation.NonNull()
    com.google.android.material.appbar.AppBarLayout appBar, @androidx.annotation.NonNull()
    androidx.coordinatorlayout.widget.CoordinatorLayout container, @androidx.annotation.NonNull()
    android.widget.EditText searchInput, @androidx.annotation.NonNull()
    android.widget.ImageView icon, @androidx.annotation.NonNull()
    android.widget.LinearLayout layout, @androidx.annotation.NonNull()
    androidx.recyclerview.widget.RecyclerView recyclerView, @androidx.annotation.NonNull()
    ua.com.eldera.shop.ui.view.empty.EmptyView emptyView, @androidx.annotation.NonNull()
    android.view.View overlay, @androidx.annotation.NonNull()
    ua.com.eldera.shop.ui.view.StateView stateView, @androidx.annotation.NonNull()
    android.view.View footer) {
        this.root = root;
        this.appBar = appBar;
        this.container = container;
        this.searchInput = searchInput;
        this.icon = icon;
        this.layout = layout;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.overlay = overlay;
        this.stateView = stateView;
        this.footer = footer;
    }

    @Override()
    @androidx.annotation.NonNull()
    public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
        return root;
    }

    @androidx.annotation.NonNull()
    public static SearchBinding bind(@androidx.annotation.NonNull()
    android.view.View rootView) {
        
        // id holds the last looked-up view id, reported if that view is missing
        int id;
        missingId: {
            // The app bar is checked before the root cast, so a missing app bar is reported even
            // when the root has the wrong type.
            id = 2131362286;
            com.google.android.material.appbar.AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }
            // The root is cast rather than looked up, because findChildViewById does not match the
            // root itself. A root that is not a CoordinatorLayout throws ClassCastException here,
            // before the remaining lookups run.
            androidx.coordinatorlayout.widget.CoordinatorLayout container = (androidx.coordinatorlayout.widget.CoordinatorLayout) rootView;
            id = 2131362786;
            // searchInput is typed EditText, so a view of another class under this id fails with
            // ClassCastException at this assignment instead of breaking to the message code.
            android.widget.EditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }
            id = 2131363255;
            android.widget.ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = 2131363450;
            android.widget.LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
            if (layout == null) {
                break missingId;
            }
            id = 2131363815;
            // The RecyclerView is required. A layout variant without this id cannot be bound at
            // all, even if the list is never shown.
            androidx.recyclerview.widget.RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = 2131364587;
            ua.com.eldera.shop.ui.view.empty.EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }
            id = 2131364633;
            android.view.View overlay = ViewBindings.findChildViewById(rootView, id);
            if (overlay == null) {
                break missingId;
            }
            // The lookups from here to the end decide which id the error names when several views
            // are absent, because the first null in this sequence ends the block.
            id = 2131364651;
            ua.com.eldera.shop.ui.view.StateView stateView = ViewBindings.findChildViewById(rootView, id);
            if (stateView == null) {
                break missingId;
            }
            id = 2131364657;
            android.view.View footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            // container and the first constructor argument are two casts of the same rootView, so
            // root and container always refer to one object.
            return new SearchBinding((androidx.coordinatorlayout.widget.CoordinatorLayout) rootView, appBar, container, searchInput, icon, layout, recyclerView, emptyView, overlay, stateView, footer);
        }
        // For example, an absent state view leaves id at 2131364651, so that id's resource name
        // ends up in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
