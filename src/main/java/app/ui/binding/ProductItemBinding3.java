/*
 * Binds a product list item whose RelativeLayout root holds a card, an image, a loadable product
 * image, an info block, a title, a subtitle, a lowest-price view, a price view and a tag view.
 * bind looks these nine children up in order. Once all are found, it builds the binding with the
 * root passed twice, so content and getRoot share one object. A missing child ends the chain with
 * a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.LowestPriceView;
import ua.com.eldera.shop.ui.view.PriceView;
import ua.com.eldera.shop.ui.view.TagView;

public final class ProductItemBinding3 implements ViewBinding {

    @NonNull
    public final MaterialCardView card;

    /**
     * The same object as root, because bind passes the cast root view for this parameter too.
     */
    @NonNull
    public final RelativeLayout content;

    @NonNull
    public final ImageView image;

    @NonNull
    public final LinearLayout infoBlock;

    @NonNull
    public final LowestPriceView lowestPrice;

    @NonNull
    public final TextView title;

    @NonNull
    public final LoadableImageView productImage;

    @NonNull
    public final PriceView price;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TagView tag;

    /**
     * Returned by getRoot, and identical to content.
     */
    @NonNull
    private final RelativeLayout root;

    /**
     * Arguments come in lookup order, with the root first and again sixth as content. The first
     * text found becomes title and the second becomes subtitle.
     */
    private ProductItemBinding3(@NonNull RelativeLayout relativeLayout, @NonNull MaterialCardView materialCardView, @NonNull ImageView imageView, @NonNull LoadableImageView loadableImageView, @NonNull LinearLayout linearLayout, @NonNull RelativeLayout relativeLayout2, @NonNull TextView textView, @NonNull TextView textView2, @NonNull LowestPriceView lowestPriceView, @NonNull PriceView priceView, @NonNull TagView tagView) {
        this.root = relativeLayout;
        this.card = materialCardView;
        this.image = imageView;
        this.productImage = loadableImageView;
        this.infoBlock = linearLayout;
        this.content = relativeLayout2;
        this.title = textView;
        this.subtitle = textView2;
        this.lowestPrice = lowestPriceView;
        this.price = priceView;
        this.tag = tagView;
    }

    @NonNull
    public static ProductItemBinding3 bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress. If the price view is missing, id is
        // 2131364621 when control reaches the throw, after seven successful lookups.
        int id = 2131362659;
        MaterialCardView materialCardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
        if (materialCardView != null) {
            id = 2131363133;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView != null) {
                id = 2131363234;
                LoadableImageView loadableImageView = (LoadableImageView) ViewBindings.findChildViewById(rootView, id);
                if (loadableImageView != null) {
                    id = 2131363321;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (linearLayout != null) {
                        // The cast sits after the fourth lookup and before the fifth. A root of
                        // the wrong type fails here with ClassCastException once the card, image,
                        // product image and info block have been found, and the text lookups are
                        // never reached.
                        RelativeLayout relativeLayout = (RelativeLayout) rootView;
                        id = 2131364122;
                        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (textView != null) {
                            // This second text lookup feeds subtitle. The earlier one at
                            // 2131364122 feeds title.
                            id = 2131364503;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (textView2 != null) {
                                id = 2131364601;
                                LowestPriceView lowestPriceView = (LowestPriceView) ViewBindings.findChildViewById(rootView, id);
                                if (lowestPriceView != null) {
                                    id = 2131364621;
                                    PriceView priceView = (PriceView) ViewBindings.findChildViewById(rootView, id);
                                    if (priceView != null) {
                                        id = 2131364654;
                                        TagView tagView = (TagView) ViewBindings.findChildViewById(rootView, id);
                                        if (tagView != null) {
                                            // The cast root appears twice in this call, as root
                                            // and as content.
                                            return new ProductItemBinding3(relativeLayout, materialCardView, imageView, loadableImageView, linearLayout, relativeLayout, textView, textView2, lowestPriceView, priceView, tagView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed lookup in the chain. The message carries only the resource name
        // of the first missing id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.root;
    }
}
