/*
 * Collects references to the twenty-two required child views of a barcode detail screen whose root
 * is a CoordinatorLayout. bind looks each view up by ID beneath the given root in a fixed order.
 * It leaves the labelled block at the first one not found and throws an exception naming that ID.
 * Only when every lookup succeeds is the root cast and passed, with all views, to the private
 * constructor. Several fields are filled from IDs whose names differ from the field names.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.Code128View;

public final class BarcodeDetailBinding implements ViewBinding {
    /**
     * bind casts the incoming view to CoordinatorLayout, so the layout's root must be of that
     * type.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final MaterialCardView summaryCard;

    @NonNull
    public final FrameLayout topFrame;

    @NonNull
    public final FrameLayout bottomFrame;

    /**
     * Filled from R.id.badgeImage, not from an ID matching this name. Renaming the field does not
     * change which view is found.
     */
    @NonNull
    public final ImageView logoImage;

    @NonNull
    public final ImageView barcodeIcon;

    @NonNull
    public final LinearLayout detailsLayout;

    @NonNull
    public final LinearLayout quantityLayout;

    @NonNull
    public final LinearLayout statusLayout;

    @NonNull
    public final LinearLayout dateLayout;

    @NonNull
    public final LinearLayout infoLayout;

    /**
     * Filled from R.id.barcodeFooterLayout.
     */
    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView skuText;

    @NonNull
    public final TextView priceText;

    /**
     * Filled from R.id.barcodeOldPriceText.
     */
    @NonNull
    public final TextView oldPriceText;

    /**
     * Filled from R.id.barcodeDiscountText.
     */
    @NonNull
    public final TextView discountText;

    /**
     * Filled from R.id.labelText, so to point it at a different view, change that ID rather than
     * the field.
     */
    @NonNull
    public final TextView stockText;

    @NonNull
    public final TextView deliveryText;

    @NonNull
    public final TextView noteText;

    @NonNull
    public final TextView totalText;

    /**
     * findChildViewById is generic, so the view found under R.id.barcodeView must really be a
     * Code128View. Otherwise the assignment in bind fails with a ClassCastException rather than
     * the missing-view exception.
     */
    @NonNull
    public final Code128View barcodeView;

    /**
     * Private, so bind is the only way to create an instance. Every argument has already been
     * checked for null there.
     */
    private BarcodeDetailBinding(
        @NonNull CoordinatorLayout rootView,
        @NonNull MaterialCardView summaryCard,
        @NonNull FrameLayout topFrame,
        @NonNull FrameLayout bottomFrame,
        @NonNull ImageView logoImage,
        @NonNull ImageView barcodeIcon,
        @NonNull LinearLayout detailsLayout,
        @NonNull LinearLayout quantityLayout,
        @NonNull LinearLayout statusLayout,
        @NonNull LinearLayout dateLayout,
        @NonNull LinearLayout infoLayout,
        @NonNull LinearLayout footerLayout,
        @NonNull NestedScrollView scrollView,
        @NonNull TextView nameText,
        @NonNull TextView skuText,
        @NonNull TextView priceText,
        @NonNull TextView oldPriceText,
        @NonNull TextView discountText,
        @NonNull TextView stockText,
        @NonNull TextView deliveryText,
        @NonNull TextView noteText,
        @NonNull TextView totalText,
        @NonNull Code128View barcodeView
    ) {
        this.rootView = rootView;
        this.summaryCard = summaryCard;
        this.topFrame = topFrame;
        this.bottomFrame = bottomFrame;
        this.logoImage = logoImage;
        this.barcodeIcon = barcodeIcon;
        this.detailsLayout = detailsLayout;
        this.quantityLayout = quantityLayout;
        this.statusLayout = statusLayout;
        this.dateLayout = dateLayout;
        this.infoLayout = infoLayout;
        this.footerLayout = footerLayout;
        this.scrollView = scrollView;
        this.nameText = nameText;
        this.skuText = skuText;
        this.priceText = priceText;
        this.oldPriceText = oldPriceText;
        this.discountText = discountText;
        this.stockText = stockText;
        this.deliveryText = deliveryText;
        this.noteText = noteText;
        this.totalText = totalText;
        this.barcodeView = barcodeView;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BarcodeDetailBinding bind(@NonNull View rootView) {
        // Reassigned before each lookup, so when a lookup comes back null, id is the ID that
        // failed.
        int id;
        missingId: {
            // Lookups run from here to barcodeView in a fixed order. The first null jumps past the
            // return to the throw, so later views are not checked at all.
            id = R.id.summaryCard;
            MaterialCardView summaryCard = ViewBindings.findChildViewById(rootView, id);
            if (summaryCard == null) {
                break missingId;
            }

            id = R.id.topFrame;
            FrameLayout topFrame = ViewBindings.findChildViewById(rootView, id);
            if (topFrame == null) {
                break missingId;
            }

            id = R.id.bottomFrame;
            FrameLayout bottomFrame = ViewBindings.findChildViewById(rootView, id);
            if (bottomFrame == null) {
                break missingId;
            }

            // The local is named after the field, but the ID looked up is badgeImage.
            id = R.id.badgeImage;
            ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = R.id.barcodeIcon;
            ImageView barcodeIcon = ViewBindings.findChildViewById(rootView, id);
            if (barcodeIcon == null) {
                break missingId;
            }

            id = R.id.detailsLayout;
            LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
            if (detailsLayout == null) {
                break missingId;
            }

            id = R.id.quantityLayout;
            LinearLayout quantityLayout = ViewBindings.findChildViewById(rootView, id);
            if (quantityLayout == null) {
                break missingId;
            }

            id = R.id.statusLayout;
            LinearLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
            if (statusLayout == null) {
                break missingId;
            }

            id = R.id.dateLayout;
            LinearLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
            if (dateLayout == null) {
                break missingId;
            }

            id = R.id.infoLayout;
            LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
            if (infoLayout == null) {
                break missingId;
            }

            id = R.id.barcodeFooterLayout;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.scrollView;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.nameText;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.skuText;
            TextView skuText = ViewBindings.findChildViewById(rootView, id);
            if (skuText == null) {
                break missingId;
            }

            id = R.id.priceText;
            TextView priceText = ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            id = R.id.barcodeOldPriceText;
            TextView oldPriceText = ViewBindings.findChildViewById(rootView, id);
            if (oldPriceText == null) {
                break missingId;
            }

            id = R.id.barcodeDiscountText;
            TextView discountText = ViewBindings.findChildViewById(rootView, id);
            if (discountText == null) {
                break missingId;
            }

            // R.id.labelText is also used by ButtonGroupBinding. Each binding searches only
            // beneath its own root, so the same ID in two layouts does not clash.
            id = R.id.labelText;
            TextView stockText = ViewBindings.findChildViewById(rootView, id);
            if (stockText == null) {
                break missingId;
            }

            id = R.id.deliveryText;
            TextView deliveryText = ViewBindings.findChildViewById(rootView, id);
            if (deliveryText == null) {
                break missingId;
            }

            id = R.id.noteText;
            TextView noteText = ViewBindings.findChildViewById(rootView, id);
            if (noteText == null) {
                break missingId;
            }

            id = R.id.totalText;
            TextView totalText = ViewBindings.findChildViewById(rootView, id);
            if (totalText == null) {
                break missingId;
            }

            id = R.id.barcodeView;
            Code128View barcodeView = ViewBindings.findChildViewById(rootView, id);
            if (barcodeView == null) {
                break missingId;
            }

            // The root is cast only after all twenty-two lookups succeed. A missing child is
            // therefore reported before a wrong root type would surface as a ClassCastException.
            // The arguments must follow the constructor's parameter order; many share the type
            // TextView, so swapping two would still compile.
            return new BarcodeDetailBinding(
                (CoordinatorLayout) rootView,
                summaryCard,
                topFrame,
                bottomFrame,
                logoImage,
                barcodeIcon,
                detailsLayout,
                quantityLayout,
                statusLayout,
                dateLayout,
                infoLayout,
                footerLayout,
                scrollView,
                nameText,
                skuText,
                priceText,
                oldPriceText,
                discountText,
                stockText,
                deliveryText,
                noteText,
                totalText,
                barcodeView
            );
        }

        // Reached only by a break, when id still holds the failed ID. The resource name is
        // appended to a fixed prefix and thrown as a NullPointerException.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
