/*
 * Binds a DrawerLayout root to its list and empty text. bind searches the list id first and then
 * the text id, throws naming whichever is missing first, and otherwise returns a binding whose
 * getRoot is the drawer.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * RecyclerView and text in a drawer.
 *
 * @see DrawerLayout
 * @see RecyclerView
 * @see View
 * @see TextView
 */
public final class DrawerRecyclerBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final TextView emptyText;

    private DrawerRecyclerBinding(@NonNull DrawerLayout rootView, @NonNull RecyclerView list,
                                  @NonNull TextView emptyText) {
        this.rootView = rootView;
        this.list = list;
        this.emptyText = emptyText;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DrawerRecyclerBinding bind(@NonNull View rootView) {
        // Each lookup stores its id so that a missing view can be reported.
        int id;
        // A missing list breaks before the text lookup, so id still names the list in the error.
        missingId:
        {
            id = 2131363817;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = 2131364234;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            // The drawer cast runs only after both lookups succeed; a root of another type throws
            // ClassCastException here.
            return new DrawerRecyclerBinding((DrawerLayout) rootView, list, emptyText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
