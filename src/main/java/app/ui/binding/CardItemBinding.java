/*
 * Binds a MaterialCardView root to the seven image and text views of a card item. bind looks them
 * up by ID in field order and stops at the first null, throwing with that ID's resource name. If
 * all seven are found, it casts the root and hands everything to the private constructor. Fields
 * are final and set once, so a bound card always refers to the same views.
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

public final class CardItemBinding implements ViewBinding {
    /**
     * Returned by getRoot as a MaterialCardView, so bind must be given a view of that type.
     */
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final ImageView leftImage;

    @NonNull
    public final ImageView rightImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final TextView tvExpirationDays;

    /**
     * Private, so only bind creates instances, and only after every view has been found.
     */
    private CardItemBinding(
        @NonNull MaterialCardView rootView,
        @NonNull ImageView leftImage,
        @NonNull ImageView rightImage,
        @NonNull TextView titleText,
        @NonNull TextView subtitleText,
        @NonNull TextView valueText,
        @NonNull ImageView ivIcon,
        @NonNull TextView tvExpirationDays
    ) {
        this.rootView = rootView;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.ivIcon = ivIcon;
        this.tvExpirationDays = tvExpirationDays;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static CardItemBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so after a break it identifies the view that was absent.
        int id;
        missingId: {
            // The order of these lookups decides which missing view is reported. If both leftImage
            // and rightImage are absent, only leftImage is named.
            id = R.id.leftImage;
            ImageView leftImage = ViewBindings.findChildViewById(rootView, id);
            if (leftImage == null) {
                break missingId;
            }

            id = R.id.rightImage;
            ImageView rightImage = ViewBindings.findChildViewById(rootView, id);
            if (rightImage == null) {
                break missingId;
            }

            // The title and subtitle come from card-prefixed IDs rather than IDs named after the
            // fields.
            id = R.id.cardTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.cardSubtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.valueText;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = R.id.ivIcon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            // The last required view; reaching the return below means all seven lookups succeeded.
            id = R.id.tvExpirationDays;
            TextView tvExpirationDays = ViewBindings.findChildViewById(rootView, id);
            if (tvExpirationDays == null) {
                break missingId;
            }

            // The root is cast only after every lookup succeeds. Five of the arguments are
            // TextView or ImageView pairs of the same type, so their order must match the
            // constructor exactly.
            return new CardItemBinding((MaterialCardView) rootView, leftImage, rightImage, titleText, subtitleText,
                    valueText, ivIcon, tvExpirationDays);
        }

        // The resource name of the failed ID is appended to a fixed prefix and thrown as a
        // NullPointerException.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
