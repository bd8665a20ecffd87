/*
 * Binds a FrameLayout holding a comment list, a comment-specific empty view and a StateView. bind
 * looks up list, emptyView and stateView in that order and builds the binding only when all three
 * exist. Otherwise it throws a NullPointerException naming the first missing id. The root is cast
 * to FrameLayout only on success, after every lookup.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.offer.tabcomments.CommentsEmptyView;
import ua.com.eldera.shop.ui.view.StateView;

public final class CommentsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final CommentsEmptyView emptyView;

    @NonNull
    public final StateView stateView;

    private CommentsBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView list,
            @NonNull CommentsEmptyView emptyView, @NonNull StateView stateView) {
        this.rootView = rootView;
        this.list = list;
        this.emptyView = emptyView;
        this.stateView = stateView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommentsBinding bind(@NonNull View rootView) {
        // Keeps the id being looked up so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.emptyView;
            // The generic lookup result is cast to CommentsEmptyView on assignment. The view under
            // emptyView in this layout must be that class, or a ClassCastException follows instead
            // of the missing-view message.
            CommentsEmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.stateView;
            StateView stateView = ViewBindings.findChildViewById(rootView, id);
            if (stateView == null) {
                break missingId;
            }

            // Example: a layout with list and emptyView but no stateView leaves the block with id
            // equal to R.id.stateView, so this line is never reached.
            return new CommentsBinding((FrameLayout) rootView, list, emptyView, stateView);
        }
        // The resource name, in the form package:id/entry, is what identifies the missing view in
        // the thrown message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
