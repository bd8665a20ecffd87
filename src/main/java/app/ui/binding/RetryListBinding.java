/*
 * Binds a CoordinatorLayout root holding a retry button and a RecyclerView, exposing the root both
 * through getRoot and as contentLayout. bind looks up the button first, then the list, and throws
 * a NullPointerException naming whichever is missing first.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

public final class RetryListBinding implements ViewBinding {
    private final CoordinatorLayout rootView;

    public final CoordinatorLayout contentLayout;

    public final Button retryButton;

    public final RecyclerView listView;

    private RetryListBinding(
            final CoordinatorLayout rootView,
            final Button retryButton,
            final CoordinatorLayout contentLayout,
            final RecyclerView listView
    ) {
        this.rootView = rootView;
        this.retryButton = retryButton;
        this.contentLayout = contentLayout;
        this.listView = listView;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    /**
     * Uses two direct throws instead of a recorded id; the root is cast only after the button is
     * found, so a wrong root type with no button reports button_retry.
     */
    @NonNull
    public static RetryListBinding bind(@NonNull final View rootView) {
        final Button retryButton = ViewBindings.findChildViewById(rootView, R.id.button_retry);
        if (retryButton != null) {
            final CoordinatorLayout contentLayout = (CoordinatorLayout) rootView;
            final RecyclerView listView = ViewBindings.findChildViewById(rootView, R.id.list_retry);
            if (listView != null) {
                // The cast root is passed as both the rootView and the contentLayout argument.
                return new RetryListBinding(contentLayout, retryButton, contentLayout, listView);
            }
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.list_retry))
            );
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.button_retry))
        );
    }
}
