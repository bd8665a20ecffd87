/*
 * Binds a FrameLayout root to its list and ErrorView. bind finds the list and then the error view
 * by id, throws naming the first one absent, and otherwise stores both in a binding whose getRoot
 * is the frame.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.ErrorView;

/**
 * RecyclerView and error message.
 *
 * @see FrameLayout
 * @see RecyclerView
 * @see View
 */
public final class FrameRecyclerErrorBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final ErrorView errorView;

    private FrameRecyclerErrorBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView list,
                                      @NonNull ErrorView errorView) {
        this.rootView = rootView;
        this.list = list;
        this.errorView = errorView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameRecyclerErrorBinding bind(@NonNull View rootView) {
        // Each lookup stores its id so that a missing view can be reported.
        int id;
        // If the list is absent the error view is never searched and id still holds the list's
        // value for the message.
        missingId:
        {
            id = 2131363815;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = 2131364587;
            ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
            if (errorView == null) {
                break missingId;
            }

            // The frame cast waits until both lookups succeed; a root of another type throws
            // ClassCastException here.
            return new FrameRecyclerErrorBinding((FrameLayout) rootView, list, errorView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
