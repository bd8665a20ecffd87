/*
 * Binds a collapsing-header screen whose root is a CoordinatorLayout. bind looks up each required
 * child by id in a fixed order inside a labeled block. If every lookup succeeds, it passes the
 * views to the private constructor, which stores them in final public fields for callers to use
 * directly. The first lookup that returns null leaves the block with id still holding that view's
 * id, and the code after the block turns it into a resource name for the exception message. The
 * root is reachable through getRoot and also through the coordinator field, and instances exist
 * only through bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.FlingRecyclerView;
import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.EmptyView;

public final class AppBarContentBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final ImageView image;

    @NonNull
    public final LinearLayout firstPanel;

    @NonNull
    public final LinearLayout fifthPanel;

    @NonNull
    public final LinearLayout fourthPanel;

    @NonNull
    public final LinearLayout secondPanel;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final FlingRecyclerView recyclerView;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout thirdPanel;

    @NonNull
    public final EmptyView emptyView;

    @NonNull
    public final StateView stateView;

    /**
     * Views are taken by position. Five LinearLayout and two TextView parameters share types, so
     * swapping two arguments still compiles and silently binds the wrong panel or text. The call
     * in bind must follow this parameter order, which differs from both the field order and the
     * lookup order.
     */
    private AppBarContentBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
            @NonNull CoordinatorLayout coordinator, @NonNull CollapsingToolbarLayout collapsingToolbar,
            @NonNull FrameLayout frame, @NonNull ImageView image, @NonNull LinearLayout firstPanel,
            @NonNull LinearLayout fifthPanel, @NonNull LinearLayout fourthPanel,
            @NonNull LinearLayout secondPanel, @NonNull NestedScrollView scrollView,
            @NonNull FlingRecyclerView recyclerView, @NonNull TextView subtitleText,
            @NonNull TextView titleText, @NonNull LinearLayout thirdPanel, @NonNull EmptyView emptyView,
            @NonNull StateView stateView) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.coordinator = coordinator;
        this.collapsingToolbar = collapsingToolbar;
        this.frame = frame;
        this.image = image;
        this.firstPanel = firstPanel;
        this.fifthPanel = fifthPanel;
        this.fourthPanel = fourthPanel;
        this.secondPanel = secondPanel;
        this.scrollView = scrollView;
        this.recyclerView = recyclerView;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.thirdPanel = thirdPanel;
        this.emptyView = emptyView;
        this.stateView = stateView;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppBarContentBinding bind(@NonNull View rootView) {
        // Keeps the id being looked up so a missing view can be reported by name.
        int id;
        // Every break follows an assignment to id, which lets the code after the block read id
        // under Java's definite-assignment rule. A break skips the return, so the throw is reached
        // only when a lookup failed. The label and the string declared after the block may share a
        // name because labels have their own namespace.
        missingId: {
            id = R.id.app_bar;
            // ViewBindings.findChildViewById searches the views under rootView and returns null
            // when none carries the id; that null is the only signal of a missing view here.
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            // The root itself serves as the coordinator. This cast runs only after app_bar was
            // found, so a root of another type fails with ClassCastException rather than with the
            // missing-view message.
            CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

            id = R.id.collapsing_toolbar;
            CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
            if (collapsingToolbar == null) {
                break missingId;
            }

            id = R.id.frame;
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.firstPanel;
            LinearLayout firstPanel = ViewBindings.findChildViewById(rootView, id);
            if (firstPanel == null) {
                break missingId;
            }

            id = R.id.fifthPanel;
            LinearLayout fifthPanel = ViewBindings.findChildViewById(rootView, id);
            if (fifthPanel == null) {
                break missingId;
            }

            id = R.id.fourthPanel;
            LinearLayout fourthPanel = ViewBindings.findChildViewById(rootView, id);
            if (fourthPanel == null) {
                break missingId;
            }

            id = R.id.secondPanel;
            LinearLayout secondPanel = ViewBindings.findChildViewById(rootView, id);
            if (secondPanel == null) {
                break missingId;
            }

            // thirdPanel is looked up before scroll_view even though it is declared and passed
            // later. If both are absent, the message names thirdPanel, because the first miss in
            // this sequence wins.
            id = R.id.thirdPanel;
            LinearLayout thirdPanel = ViewBindings.findChildViewById(rootView, id);
            if (thirdPanel == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            // The generic result is cast to FlingRecyclerView on assignment, so a plain
            // RecyclerView under this id in the layout causes a ClassCastException, not the
            // missing-view message.
            FlingRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.emptyView;
            EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.stateView;
            StateView stateView = ViewBindings.findChildViewById(rootView, id);
            if (stateView == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups succeed; the root is cast again here and
            // matches the coordinator argument.
            return new AppBarContentBinding((CoordinatorLayout) rootView, appBar, coordinator,
                    collapsingToolbar, frame, image, firstPanel, fifthPanel, fourthPanel, secondPanel, scrollView,
                    recyclerView, subtitleText, titleText, thirdPanel, emptyView, stateView);
        }
        // Example: if only image is absent, the block is left right after the image lookup with id
        // equal to R.id.image. getResourceName then gives a string of the form package:id/image,
        // which is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Nothing is returned on this path: bind either yields an instance with every field
        // non-null or throws, which is what lets the fields carry @NonNull.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
