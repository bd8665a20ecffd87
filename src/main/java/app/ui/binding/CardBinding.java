/*
 * Binds a card layout whose root is a MaterialCardView holding a nested card, an image and a
 * title. bind casts the root first, then looks up innerCard, card_image and title in that order.
 * It throws with the resource name of the first id not found; card and getRoot both refer to the
 * root.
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

public final class CardBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final MaterialCardView innerCard;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView title;

    private CardBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView card,
            @NonNull MaterialCardView innerCard, @NonNull ImageView image,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.card = card;
        this.innerCard = innerCard;
        this.image = image;
        this.title = title;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static CardBinding bind(@NonNull View rootView) {
        // Keeps the id being looked up so a missing view can be reported by name.
        int id;
        missingId: {
            // The cast runs before any lookup, so a root of the wrong type fails with
            // ClassCastException even when every child is present. id is not yet assigned here,
            // but every break below follows an assignment, so the message code always has an id to
            // read.
            MaterialCardView card = (MaterialCardView) rootView;

            id = R.id.innerCard;
            // innerCard is a MaterialCardView found under the root card; the root itself is
            // supplied separately as card.
            MaterialCardView innerCard = ViewBindings.findChildViewById(rootView, id);
            if (innerCard == null) {
                break missingId;
            }

            // The image field is found through the card_image id, not an id matching the field
            // name, so a layout change must keep that id.
            id = R.id.card_image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root is cast a second time here although card already holds the same object.
            return new CardBinding((MaterialCardView) rootView, card, innerCard, image, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
