/*
 * Binds the error, blocking and non-blocking panes of the details_screen layout, which is inflated
 * as merge children into a parent ViewGroup. inflate adds the layout's children straight to the
 * given parent and then calls bind on that parent. The parent therefore becomes the binding's
 * root, and getRoot() returns it. bind finds nine ids in a fixed order and throws on the first one
 * that is absent. Unlike the LinearLayout-rooted bindings, it never casts the root, so any View
 * subclass is accepted.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Binding for the details_screen layout, the merge layout of StateView: its root is the parent it
 * was inflated into.
 */
public final class DetailsScreenBinding implements ViewBinding {
    /**
     * Typed as View rather than a layout class, because the root is whatever parent the merged
     * content was added to.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final FrameLayout flError;

    @NonNull
    public final FrameLayout flBlocking;

    @NonNull
    public final FrameLayout flNonBlocking;

    @NonNull
    public final View vHideContent;

    @NonNull
    public final ImageView ivErrorImage;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView tvErrorDescription;

    @NonNull
    public final Button bErrorRetry;

    @NonNull
    public final ImageView image1;

    private DetailsScreenBinding(
        @NonNull View rootView,
        @NonNull FrameLayout flError,
        @NonNull FrameLayout flBlocking,
        @NonNull FrameLayout flNonBlocking,
        @NonNull View vHideContent,
        @NonNull ImageView ivErrorImage,
        @NonNull TextView subtitle,
        @NonNull TextView tvErrorDescription,
        @NonNull Button bErrorRetry,
        @NonNull ImageView image1
    ) {
        this.rootView = rootView;
        this.flError = flError;
        this.flBlocking = flBlocking;
        this.flNonBlocking = flNonBlocking;
        this.vHideContent = vHideContent;
        this.ivErrorImage = ivErrorImage;
        this.subtitle = subtitle;
        this.tvErrorDescription = tvErrorDescription;
        this.bErrorRetry = bErrorRetry;
        this.image1 = image1;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static DetailsScreenBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // bind searches under the whole parent, not only the merged children. These ids
            // therefore need to be unique within that parent for the intended views to be found.
            id = R.id.flError;
            FrameLayout flError = ViewBindings.findChildViewById(rootView, id);
            if (flError == null) {
                break missingId;
            }

            id = R.id.flBlocking;
            FrameLayout flBlocking = ViewBindings.findChildViewById(rootView, id);
            if (flBlocking == null) {
                break missingId;
            }

            id = R.id.flNonBlocking;
            FrameLayout flNonBlocking = ViewBindings.findChildViewById(rootView, id);
            if (flNonBlocking == null) {
                break missingId;
            }

            id = R.id.vHideContent;
            View vHideContent = ViewBindings.findChildViewById(rootView, id);
            if (vHideContent == null) {
                break missingId;
            }

            id = R.id.ivErrorImage;
            ImageView ivErrorImage = ViewBindings.findChildViewById(rootView, id);
            if (ivErrorImage == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.tvErrorDescription;
            TextView tvErrorDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvErrorDescription == null) {
                break missingId;
            }

            id = R.id.bErrorRetry;
            Button bErrorRetry = ViewBindings.findChildViewById(rootView, id);
            if (bErrorRetry == null) {
                break missingId;
            }

            id = R.id.image1;
            ImageView image1 = ViewBindings.findChildViewById(rootView, id);
            if (image1 == null) {
                break missingId;
            }

            // The root is passed on uncast, so the binding's root is exactly the view that bind
            // received.
            return new DetailsScreenBinding(rootView, flError, flBlocking, flNonBlocking, vHideContent,
                ivErrorImage, subtitle, tvErrorDescription, bErrorRetry, image1);
        }

        // This is reached only by a break. With image1 absent, the first eight lookups pass, id
        // holds R.id.image1, and the message names id/image1.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }

    @NonNull
    public static DetailsScreenBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // A merge layout has no root of its own and must be inflated into a parent. A null parent
        // is therefore refused here with a NullPointerException whose message is parent, even
        // though the annotation already marks it non-null.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate with a non-null parent attaches the merged children to it. Its
        // return value is not used, because bind receives parent directly.
        inflater.inflate(R.layout.details_screen, parent);
        return bind(parent);
    }
}
