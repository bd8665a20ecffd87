/*
 * Binds a MaterialCardView layout to four required children: an inner MaterialCardView, a
 * LoadableImageView, a TextView and a PriceView. bind resolves them by id in that order and gives
 * up at the first null result with a NullPointerException that names the missing id. Only after
 * all four are found does it cast the root. The root and card share a type but are distinct views;
 * card comes from an id lookup beneath the root, not from the root itself.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for a MaterialCardView root and its required child views.
 */
public final class PriceCardBinding implements androidx.viewbinding.ViewBinding{


    @androidx.annotation.NonNull()
    private final com.google.android.material.card.MaterialCardView root;
    /**
     * This is an inner card found by id, not the root, even though both are MaterialCardView.
     */
    @androidx.annotation.NonNull()
    public final com.google.android.material.card.MaterialCardView card;
    @androidx.annotation.NonNull()
    public final ua.com.eldera.shop.ui.view.LoadableImageView image;
    @androidx.annotation.NonNull()
    public final android.widget.TextView title;
    @androidx.annotation.NonNull()
    public final ua.com.eldera.shop.ui.view.PriceView price;
    
    private PriceCardBinding(@androidx.annotation.NonNull()
    com.google.android.material.card.MaterialCardView root, @androidx.annotation.NonNull()
    com.google.android.material.card.MaterialCardView card, @androidx.annotation.NonNull()
    ua.com.eldera.shop.ui.view.LoadableImageView image, @androidx.annotation.NonNull()
    android.widget.TextView title, @androidx.annotation.NonNull()
    ua.com.eldera.shop.ui.view.PriceView price) {
        this.root = root;
        this.card = card;
        this.image = image;
        this.title = title;
        this.price = price;
    }

    @Override()
    @androidx.annotation.NonNull()
    public com.google.android.material.card.MaterialCardView getRoot() {
        return root;
    }

    @androidx.annotation.NonNull()
    public static PriceCardBinding bind(@androidx.annotation.NonNull()
    android.view.View rootView) {
        
        // id holds the last looked-up view id, reported if that view is missing
        int id;
        missingId: {
            // The lookup order decides which id is reported when several views are absent. With
            // both image and price missing, the message names the image id, because the block
            // exits at that lookup.
            id = 2131362659;
            com.google.android.material.card.MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }
            id = 2131363234;
            ua.com.eldera.shop.ui.view.LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }
            id = 2131364503;
            // The result type is inferred from this variable, so a view with this id of another
            // class fails with ClassCastException rather than yielding null.
            android.widget.TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = 2131364621;
            ua.com.eldera.shop.ui.view.PriceView price = ViewBindings.findChildViewById(rootView, id);
            if (price == null) {
                break missingId;
            }

            // The root cast comes last, so a root of the wrong type is noticed only after all four
            // lookups succeed.
            return new PriceCardBinding((com.google.android.material.card.MaterialCardView) rootView, card, image, title, price);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
