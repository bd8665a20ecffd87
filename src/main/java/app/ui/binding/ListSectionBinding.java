/*
 * Binds a LinearLayout root that holds a RecyclerView and a title TextView. bind finds the list
 * first and the title second, and throws a NullPointerException naming whichever id was missing
 * first. The root is cast only once both children are found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListSectionBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final TextView title;

    private ListSectionBinding(@NonNull LinearLayout linearLayout, @NonNull RecyclerView recyclerView, @NonNull TextView textView) {
        this.root = linearLayout;
        this.list = recyclerView;
        this.title = textView;
    }

    @NonNull
    public static ListSectionBinding bind(@NonNull View rootView) {
        // id is updated before each lookup. If only the title is missing, the value reported is
        // 2131364440, not the list's id.
        int id = 2131363828;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (recyclerView != null) {
            id = 2131364440;
            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView != null) {
                // The cast sits inside the constructor call, so a root that is not a LinearLayout
                // fails only after both lookups succeed.
                return new ListSectionBinding((LinearLayout) rootView, recyclerView, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }
}
