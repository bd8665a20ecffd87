/*
 * Binds a review card: a FrameLayout root holding a MaterialCardView, a RatingBarSvg and five
 * TextViews. bind looks each child up by an R.id constant in field order, so the first absent one
 * ends the search and is named in the thrown message. When all seven are found it casts the root
 * to FrameLayout and builds the instance.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.ui.view.RatingBarSvg;
import ua.com.eldera.shop.R;

public final class ReviewCardBinding implements ViewBinding {
    private final @NonNull FrameLayout rootView;

    /**
     * A child card found by R.id.card_view_2, separate from the FrameLayout root.
     */
    public final @NonNull MaterialCardView card;

    public final @NonNull RatingBarSvg ratingBar;

    public final @NonNull TextView dateText;

    public final @NonNull TextView priceText;

    public final @NonNull TextView ratingText;

    public final @NonNull TextView reviewCountText;

    public final @NonNull TextView titleText;

    private ReviewCardBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView card,
            @NonNull RatingBarSvg ratingBar, @NonNull TextView dateText,
            @NonNull TextView priceText, @NonNull TextView ratingText,
            @NonNull TextView reviewCountText, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.card = card;
        this.ratingBar = ratingBar;
        this.dateText = dateText;
        this.priceText = priceText;
        this.ratingText = ratingText;
        this.reviewCountText = reviewCountText;
        this.titleText = titleText;
    }

    @Override
    public @NonNull FrameLayout getRoot() {
        return rootView;
    }

    public static @NonNull ReviewCardBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first, so the error names the first missing view.
        int id;
        missingId: {
            id = R.id.card_view_2;
            MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = R.id.rating_bar;
            // Assigning to RatingBarSvg casts the found view, so a view with this id but of
            // another type throws ClassCastException instead of reaching the null check.
            RatingBarSvg ratingBar = ViewBindings.findChildViewById(rootView, id);
            if (ratingBar == null) {
                break missingId;
            }

            id = R.id.date_text;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = R.id.price_text;
            TextView priceText = ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            id = R.id.rating_text;
            TextView ratingText = ViewBindings.findChildViewById(rootView, id);
            if (ratingText == null) {
                break missingId;
            }

            id = R.id.subtitle_text_9;
            // reviewCountText comes from the view with id subtitle_text_9, and titleText below
            // comes from text_5; search the layout by these ids, not by the field names.
            TextView reviewCountText = ViewBindings.findChildViewById(rootView, id);
            if (reviewCountText == null) {
                break missingId;
            }

            id = R.id.text_5;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The FrameLayout cast happens only here, after all seven lookups, so a root of the
            // wrong type is reported by ClassCastException only when every child exists.
            return new ReviewCardBinding((FrameLayout) rootView, card, ratingBar, dateText,
                    priceText, ratingText, reviewCountText, titleText);
        }
        // For example, if card and ratingBar are found but dateText is not, id holds
        // R.id.date_text and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
