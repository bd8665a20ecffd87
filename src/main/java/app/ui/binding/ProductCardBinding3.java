/*
 * Binds a product card with a LinearLayout root to seven child views: a button, a loadable image,
 * an inner content layout, three text views and a price view. The static bind method looks them up
 * in order and throws a NullPointerException naming the first missing id. Only when all seven are
 * found does it cast the root and call the private constructor, so no field of a returned binding
 * is null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;

public final class ProductCardBinding3 implements ViewBinding {
    private final LinearLayout rootView;

    public final Button actionButton;

    /**
     * A child bound from R.id.layout_content, so it is a different view from rootView even though
     * both are LinearLayouts.
     */
    public final LinearLayout contentLayout;

    public final LoadableImageView productImage;

    public final TextView titleView;

    public final TextView subtitleView;

    /**
     * Bound from R.id.text_detail, searched only under this card's root.
     */
    public final TextView detailView;

    public final PriceView priceView;

    /**
     * Parameter order puts productImage before contentLayout, the reverse of the field
     * declarations; bind follows the parameter order.
     */
    private ProductCardBinding3(
            final LinearLayout rootView,
            final Button actionButton,
            final LoadableImageView productImage,
            final LinearLayout contentLayout,
            final TextView titleView,
            final TextView subtitleView,
            final TextView detailView,
            final PriceView priceView
    ) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.productImage = productImage;
        this.contentLayout = contentLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.detailView = detailView;
        this.priceView = priceView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Looks up the seven children in parameter order. For example, if text_subtitle is missing,
     * actionButton through titleView are found, subtitleView is null, id becomes
     * R.id.text_subtitle, and the detail and price views are never searched.
     */
    @NonNull
    public static ProductCardBinding3 bind(@NonNull final View rootView) {
        int id;
        missingId: {
            final Button actionButton = ViewBindings.findChildViewById(rootView, R.id.action_button);
            if (actionButton != null) {
                final LoadableImageView productImage = ViewBindings.findChildViewById(rootView, R.id.image_product);
                if (productImage != null) {
                    final LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, R.id.layout_content);
                    if (contentLayout != null) {
                        final TextView titleView = ViewBindings.findChildViewById(rootView, R.id.text_product_title);
                        if (titleView != null) {
                            final TextView subtitleView = ViewBindings.findChildViewById(rootView, R.id.text_subtitle);
                            if (subtitleView != null) {
                                final TextView detailView = ViewBindings.findChildViewById(rootView, R.id.text_detail);
                                if (detailView != null) {
                                    final PriceView priceView = ViewBindings.findChildViewById(rootView, R.id.view_price);
                                    if (priceView != null) {
                                        // The root is cast to LinearLayout only here, after every
                                        // lookup succeeded. A wrong root type with a missing child
                                        // therefore reports the missing child, while a wrong root
                                        // type with all children present throws
                                        // ClassCastException.
                                        return new ProductCardBinding3(
                                                (LinearLayout) rootView,
                                                actionButton,
                                                productImage,
                                                contentLayout,
                                                titleView,
                                                subtitleView,
                                                detailView,
                                                priceView
                                        );
                                    }
                                    id = R.id.view_price;
                                } else {
                                    id = R.id.text_detail;
                                }
                            } else {
                                id = R.id.text_subtitle;
                            }
                        } else {
                            id = R.id.text_product_title;
                        }
                    } else {
                        id = R.id.layout_content;
                    }
                } else {
                    id = R.id.image_product;
                }
            } else {
                id = R.id.action_button;
            }
            // Resolves the recorded id to its resource name through rootView's resources for the
            // message.
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
            );
        }
    }
}
