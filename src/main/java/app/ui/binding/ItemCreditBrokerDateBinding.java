/*
 * Binds a card item layout to typed references for two images and two text views. The root is a
 * MaterialCardView and is stored both as the root and as cardView. bind casts the root first, then
 * looks up each child, and builds the binding only when all four are found; otherwise it throws a
 * NullPointerException naming the missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;

public final class ItemCreditBrokerDateBinding implements ViewBinding {
    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return root;
    }
    private final MaterialCardView root;
    /**
     * Private so that only bind, after its null checks, can build an instance.
     */
    private ItemCreditBrokerDateBinding(@NonNull MaterialCardView root, @NonNull MaterialCardView cardView, @NonNull ImageView iconView, @NonNull ImageView imageView, @NonNull TextView titleView, @NonNull TextView subtitleView) {
        this.root = root;
        this.cardView = cardView;
        this.iconView = iconView;
        this.imageView = imageView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final ImageView iconView;

    /**
     * Filled from the cardImageView id, so it is a different view from iconView even though both
     * are ImageView.
     */
    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public static ItemCreditBrokerDateBinding bind(@NonNull View rootView) {
        // Assigned before every break, which Java's definite-assignment rules require for the read
        // after the block.
        int id;
        missingId: {
            // The cast runs before any lookup, so a root that is not a MaterialCardView throws
            // ClassCastException at once, whatever children it has.
            MaterialCardView cardView = (MaterialCardView) rootView;

            id = R.id.iconView;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.cardImageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.titleView;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.subtitleView;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            return new ItemCreditBrokerDateBinding((MaterialCardView) rootView, cardView, iconView, imageView, titleView,
                subtitleView);
        }
        // For example, a layout without subtitleView leaves id at R.id.subtitleView, and this line
        // turns it into that resource's full name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
