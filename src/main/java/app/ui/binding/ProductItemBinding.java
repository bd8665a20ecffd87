/*
 * Binds a LinearLayout root to twenty-one required child views of a product item: cards, images,
 * layouts, text views and three custom views. bind looks each one up by ID in field order and
 * leaves the labelled block at the first null. It then throws an exception naming that ID's
 * resource. When every lookup succeeds, bind casts the root and passes all views to the private
 * constructor, whose final fields fix the references for the life of the instance. Unlike several
 * other bindings here, each field is filled from an ID of the same name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;
import ua.com.eldera.shop.ui.view.TagView;

public final class ProductItemBinding implements ViewBinding {
    /**
     * bind casts the incoming view to LinearLayout, so the item layout's root must be of that
     * type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button button;

    /**
     * The two MaterialCardView fields are found by separate IDs, imageCard and infoCard.
     */
    @NonNull
    public final MaterialCardView imageCard;

    @NonNull
    public final MaterialCardView infoCard;

    @NonNull
    public final ImageView image;

    /**
     * Filled from R.id.badgeImage, the same ID BarcodeDetailBinding uses for its logoImage. Each
     * binding searches only beneath its own root, so both layouts can use it.
     */
    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final ImageView iconImage;

    /**
     * A custom LoadableImageView. The view found under R.id.productImage must be of this class, or
     * the assignment in bind throws a ClassCastException.
     */
    @NonNull
    public final LoadableImageView productImage;

    @NonNull
    public final ImageView favoriteIcon;

    /**
     * The only ConstraintLayout among the children; the other containers are LinearLayout.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final LinearLayout priceLayout;

    @NonNull
    public final LinearLayout tagLayout;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView oldPriceText;

    @NonNull
    public final TextView ratingText;

    /**
     * Typed as plain View, so any view class carrying R.id.divider satisfies the lookup.
     */
    @NonNull
    public final View divider;

    /**
     * PriceView and TagView are custom classes. Like productImage, the views found under their IDs
     * must be of exactly these types, or a ClassCastException is thrown.
     */
    @NonNull
    public final PriceView priceView;

    @NonNull
    public final TextView discountText;

    @NonNull
    public final TextView stockText;

    @NonNull
    public final TagView tagView;

    /**
     * Private, so bind is the only caller. Every argument has been checked for null before this
     * point.
     */
    private ProductItemBinding(
        @NonNull LinearLayout rootView,
        @NonNull Button button,
        @NonNull MaterialCardView imageCard,
        @NonNull MaterialCardView infoCard,
        @NonNull ImageView image,
        @NonNull ImageView badgeImage,
        @NonNull ImageView iconImage,
        @NonNull LoadableImageView productImage,
        @NonNull ImageView favoriteIcon,
        @NonNull ConstraintLayout contentLayout,
        @NonNull LinearLayout priceLayout,
        @NonNull LinearLayout tagLayout,
        @NonNull LinearLayout footerLayout,
        @NonNull TextView titleText,
        @NonNull TextView subtitleText,
        @NonNull TextView oldPriceText,
        @NonNull TextView ratingText,
        @NonNull View divider,
        @NonNull PriceView priceView,
        @NonNull TextView discountText,
        @NonNull TextView stockText,
        @NonNull TagView tagView
    ) {
        this.rootView = rootView;
        this.button = button;
        this.imageCard = imageCard;
        this.infoCard = infoCard;
        this.image = image;
        this.badgeImage = badgeImage;
        this.iconImage = iconImage;
        this.productImage = productImage;
        this.favoriteIcon = favoriteIcon;
        this.contentLayout = contentLayout;
        this.priceLayout = priceLayout;
        this.tagLayout = tagLayout;
        this.footerLayout = footerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.oldPriceText = oldPriceText;
        this.ratingText = ratingText;
        this.divider = divider;
        this.priceView = priceView;
        this.discountText = discountText;
        this.stockText = stockText;
        this.tagView = tagView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProductItemBinding bind(@NonNull View rootView) {
        // Reassigned before every lookup. When a lookup returns null, id is the ID that failed,
        // and the message is built from it.
        int id;
        missingId: {
            // Lookups run in the same order as the fields. For example, if both image and tagView
            // are missing, only image is reported, because the block is left as soon as image
            // comes back null.
            id = R.id.button;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.imageCard;
            MaterialCardView imageCard = ViewBindings.findChildViewById(rootView, id);
            if (imageCard == null) {
                break missingId;
            }

            id = R.id.infoCard;
            MaterialCardView infoCard = ViewBindings.findChildViewById(rootView, id);
            if (infoCard == null) {
                break missingId;
            }

            // image is a plain ImageView, separate from the custom productImage looked up below.
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.badgeImage;
            ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
            if (badgeImage == null) {
                break missingId;
            }

            id = R.id.iconImage;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.productImage;
            // If the view under this ID is an ImageView but not a LoadableImageView, this line
            // fails with a ClassCastException instead of the missing-view exception.
            LoadableImageView productImage = ViewBindings.findChildViewById(rootView, id);
            if (productImage == null) {
                break missingId;
            }

            id = R.id.favoriteIcon;
            ImageView favoriteIcon = ViewBindings.findChildViewById(rootView, id);
            if (favoriteIcon == null) {
                break missingId;
            }

            // contentLayout must be a ConstraintLayout; the three LinearLayout containers are
            // looked up after it.
            id = R.id.contentLayout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.priceLayout;
            LinearLayout priceLayout = ViewBindings.findChildViewById(rootView, id);
            if (priceLayout == null) {
                break missingId;
            }

            id = R.id.tagLayout;
            LinearLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
            if (tagLayout == null) {
                break missingId;
            }

            id = R.id.footerLayout;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.oldPriceText;
            TextView oldPriceText = ViewBindings.findChildViewById(rootView, id);
            if (oldPriceText == null) {
                break missingId;
            }

            id = R.id.ratingText;
            TextView ratingText = ViewBindings.findChildViewById(rootView, id);
            if (ratingText == null) {
                break missingId;
            }

            // Any View type passes here, so for this ID only presence is checked.
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // The two custom views, PriceView here and TagView at the end, are checked by type
            // only through the generic assignment.
            id = R.id.priceView;
            PriceView priceView = ViewBindings.findChildViewById(rootView, id);
            if (priceView == null) {
                break missingId;
            }

            id = R.id.discountText;
            TextView discountText = ViewBindings.findChildViewById(rootView, id);
            if (discountText == null) {
                break missingId;
            }

            id = R.id.stockText;
            TextView stockText = ViewBindings.findChildViewById(rootView, id);
            if (stockText == null) {
                break missingId;
            }

            // The final lookup. Reaching the return below means all twenty-one children were
            // found.
            id = R.id.tagView;
            TagView tagView = ViewBindings.findChildViewById(rootView, id);
            if (tagView == null) {
                break missingId;
            }

            // The root is cast only after all lookups succeed, so a missing child is reported
            // before a wrong root type. Many arguments share a type, such as the seven TextView
            // and three ImageView arguments, so their order must match the constructor or views
            // would be silently swapped.
            return new ProductItemBinding(
                (LinearLayout) rootView,
                button,
                imageCard,
                infoCard,
                image,
                badgeImage,
                iconImage,
                productImage,
                favoriteIcon,
                contentLayout,
                priceLayout,
                tagLayout,
                footerLayout,
                titleText,
                subtitleText,
                oldPriceText,
                ratingText,
                divider,
                priceView,
                discountText,
                stockText,
                tagView
            );
        }

        // Reached only through a break. getResourceName turns the failed numeric ID into its
        // resource name, which is appended to a fixed prefix and thrown as a NullPointerException.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
