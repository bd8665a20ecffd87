/*
 * Holds typed references to the views of a layout rooted in a CoordinatorLayout: app bar, text
 * input and its layout, list, toolbar and title. bind looks each child up by id in a fixed order,
 * stops at the first absent one and throws naming it; otherwise the private constructor stores
 * every view, and the fields never change afterwards.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Application bar with input, recycler view and toolbar.
 *
 * @see CoordinatorLayout
 * @see View
 * @see AppBarLayout
 * @see TextInputEditText
 * @see RecyclerView
 * @see TextInputLayout
 * @see MaterialToolbar
 * @see TextView
 */
public final class AppBarListBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    /**
     * Not looked up by id: bind casts rootView into it, so it is the same object getRoot returns.
     */
    @NonNull
    public final CoordinatorLayout container;

    @NonNull
    public final TextInputEditText input;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final TextInputLayout inputLayout;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final TextView title;

    private AppBarListBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
                              @NonNull CoordinatorLayout container, @NonNull TextInputEditText input,
                              @NonNull RecyclerView list, @NonNull TextInputLayout inputLayout,
                              @NonNull MaterialToolbar toolbar, @NonNull TextView title) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.container = container;
        this.input = input;
        this.list = list;
        this.inputLayout = inputLayout;
        this.toolbar = toolbar;
        this.title = title;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * A root that is not a CoordinatorLayout, or a view of another type under one of the ids,
     * throws ClassCastException instead of the missing-view error.
     */
    @NonNull
    public static AppBarListBinding bind(@NonNull View rootView) {
        // Each lookup stores its id so that a missing view can be reported.
        int id;
        // A break leaves this block with id still holding the failed lookup, which the lines after
        // the block report.
        missingId:
        {
            id = 2131362286;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                // Later lookups are skipped, so only the first missing view is named; if the app
                // bar is absent, nothing else is searched.
                break missingId;
            }

            CoordinatorLayout container = (CoordinatorLayout) rootView;

            id = 2131362786;
            TextInputEditText input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }

            id = 2131363815;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = 2131364061;
            TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            id = 2131364087;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = 2131364249;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new AppBarListBinding((CoordinatorLayout) rootView, appBar, container, input, list,
                    inputLayout, toolbar, title);
        }
        // Reached only through a break; getResourceName turns the stored id into its resource
        // name, and throws Resources.NotFoundException for an id these resources do not know.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
