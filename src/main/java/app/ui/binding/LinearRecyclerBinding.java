/*
 * Binds a LinearLayout root to its list and title using R.id constants. bind casts the root into
 * container, looks up the list and then the title, throws naming the first absent one, and
 * otherwise returns a binding where container and getRoot give the same view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

/**
 * Simple RecyclerView and text.
 *
 * @see LinearLayout
 * @see RecyclerView
 * @see View
 * @see TextView
 */
public final class LinearRecyclerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final TextView title;

    private LinearRecyclerBinding(@NonNull LinearLayout rootView,
                                  @NonNull LinearLayout container, @NonNull RecyclerView list,
                                  @NonNull TextView title) {
        this.rootView = rootView;
        this.container = container;
        this.list = list;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LinearRecyclerBinding bind(@NonNull View rootView) {
        // Each lookup stores its id so that a missing view can be reported.
        int id;
        missingId:
        {
            // The cast precedes both lookups, so a root that is not a LinearLayout throws
            // ClassCastException before any id is tried.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.recycler_view_10;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            // Reached only when the list exists; a missing title leaves id on R.id.total_text for
            // the message.
            id = R.id.total_text;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new LinearRecyclerBinding((LinearLayout) rootView, container, list, title);
        }
        // Maps the failed id to its resource name so the error names the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
