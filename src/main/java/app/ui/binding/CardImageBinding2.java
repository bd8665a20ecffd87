/*
 * Binds a MaterialCardView layout whose single required child is a LoadableImageView found by id.
 * bind throws a NullPointerException naming the id when that child is absent, so the image field
 * is never null.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for a MaterialCardView root holding a required LoadableImageView.
 */
public final class CardImageBinding2 implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull()
    private final com.google.android.material.card.MaterialCardView root;
    @androidx.annotation.NonNull()
    public final ua.com.eldera.shop.ui.view.LoadableImageView image;
    
    private CardImageBinding2(@androidx.annotation.NonNull()
    com.google.android.material.card.MaterialCardView root, @androidx.annotation.NonNull()
    ua.com.eldera.shop.ui.view.LoadableImageView image) {
        this.root = root;
        this.image = image;
    }

    @Override()
    @androidx.annotation.NonNull()
    public com.google.android.material.card.MaterialCardView getRoot() {
        return root;
    }

    @androidx.annotation.NonNull()
    public static CardImageBinding2 bind(@androidx.annotation.NonNull()
    android.view.View rootView) {
        
        // id holds the last looked-up view id, reported if that view is missing
        int id;
        missingId: {
            id = 2131363193;
            ua.com.eldera.shop.ui.view.LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            // The root is cast only after the image was found, so a root of another type fails
            // with ClassCastException rather than with the missing-view error.
            return new CardImageBinding2((com.google.android.material.card.MaterialCardView) rootView, image);
        }
        // There is only one lookup, so id here is always 2131363193.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
