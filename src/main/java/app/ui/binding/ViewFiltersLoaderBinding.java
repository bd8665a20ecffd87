/*
 * Binds a loader overlay whose FrameLayout root doubles as its background view and holds one
 * loader image. bind checks for the image, then casts the root, and hands the same FrameLayout in
 * as both root and flBackground.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Binding for the view_filters_loader layout, the loading overlay included by view_filters. Its
 * root is the overlay itself.
 */
public final class ViewFiltersLoaderBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout flBackground;

    @NonNull
    public final ImageView loader;

    private ViewFiltersLoaderBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flBackground,
                                     @NonNull ImageView loader) {
        this.rootView = rootView;
        this.flBackground = flBackground;
        this.loader = loader;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewFiltersLoaderBinding bind(@NonNull View rootView) {
        // With a single lookup, a plain if is enough to report the missing id; the message can
        // only name loader.
        int id = R.id.loader;
        ImageView loader = ViewBindings.findChildViewById(rootView, id);
        if (loader == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast throws ClassCastException when the root is not a FrameLayout, after the loader
        // check has already passed.
        FrameLayout flBackground = (FrameLayout) rootView;
        return new ViewFiltersLoaderBinding(flBackground, flBackground, loader);
    }
}
