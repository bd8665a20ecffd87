/*
 * Gives typed access to a card item rooted in a MaterialCardView: an outer linear layout, an inner
 * card, an icon, a LoadableImageView and a title. bind searches the five ids in that order, throws
 * naming the first one not found, and otherwise builds the binding, whose fields then never
 * change.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.ui.view.LoadableImageView;

/**
 * Card with an inner card, image, icon and text.
 *
 * @see MaterialCardView
 * @see View
 * @see ImageView
 * @see TextView
 */
public final class CardImageItemBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final LinearLayout firstLayout;

    /**
     * A card found by id under the root; getRoot returns the root passed to bind instead, not this
     * field.
     */
    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final LoadableImageView image;

    @NonNull
    public final TextView title;

    private CardImageItemBinding(@NonNull MaterialCardView rootView,
                                 @NonNull LinearLayout firstLayout, @NonNull MaterialCardView card,
                                 @NonNull ImageView icon, @NonNull LoadableImageView image,
                                 @NonNull TextView title) {
        this.rootView = rootView;
        this.firstLayout = firstLayout;
        this.card = card;
        this.icon = icon;
        this.image = image;
        this.title = title;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static CardImageItemBinding bind(@NonNull View rootView) {
        // Each lookup stores its id so that a missing view can be reported.
        int id;
        // Each break carries the id last assigned out of the block; with the icon missing, the
        // error names the icon's id and the image and title are never searched.
        missingId:
        {
            id = 2131362565;
            LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
            if (firstLayout == null) {
                break missingId;
            }

            id = 2131362659;
            MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = 2131363212;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = 2131363234;
            LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = 2131364503;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Only reached when all five lookups succeed; a root of another type than
            // MaterialCardView throws ClassCastException here.
            return new CardImageItemBinding((MaterialCardView) rootView, firstLayout, card, icon,
                    image, title);
        }
        // Turns the stored id into its resource name for the message, so a failure points at a
        // named resource rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
