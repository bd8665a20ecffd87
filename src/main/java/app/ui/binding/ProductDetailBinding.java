/*
 * Collects fifteen child views of a product detail layout under a LinearLayout root: an action
 * button, two cards, three plain images, a loadable product image, four row layouts, three texts
 * and an arrow button. bind resolves them one by one in a fixed order, each lookup nested inside
 * the success of the one before. It hands them to the private constructor only when none is
 * missing. The first absent view stops the chain, and its id, kept in i, names it in the thrown
 * NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.ui.view.ArrowButtonView;
import ua.com.eldera.shop.ui.view.LoadableImageView;

public final class ProductDetailBinding implements ViewBinding {

    @NonNull
    public final Button actionButton;

    @NonNull
    public final ArrowButtonView arrowButton;

    @NonNull
    public final MaterialCardView card1;

    @NonNull
    public final MaterialCardView card2;

    @NonNull
    public final ImageView image1;

    @NonNull
    public final ImageView image2;

    @NonNull
    public final ImageView image3;

    @NonNull
    public final LinearLayout row1;

    @NonNull
    public final LinearLayout row2;

    @NonNull
    public final LinearLayout row3;

    @NonNull
    public final LinearLayout row4;

    @NonNull
    public final TextView text1;

    @NonNull
    public final TextView text2;

    @NonNull
    public final TextView text3;

    @NonNull
    private final LinearLayout root;

    /**
     * Filled from the fifth lookup, between image1 and image2. A missing product image is
     * therefore reported before either of the later images is checked.
     */
    @NonNull
    public final LoadableImageView productImage;

    /**
     * Parameters follow lookup order, not field declaration order: the LoadableImageView arrives
     * sixth, between the first and second ImageView, and the arrow button arrives last. Swapping
     * two same-typed arguments here, such as the row layouts, would silently assign fields to the
     * wrong views.
     */
    private ProductDetailBinding(@NonNull LinearLayout linearLayout, @NonNull Button button, @NonNull MaterialCardView materialCardView, @NonNull MaterialCardView materialCardView2, @NonNull ImageView imageView, @NonNull LoadableImageView loadableImageView, @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3, @NonNull LinearLayout linearLayout4, @NonNull LinearLayout linearLayout5, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull ArrowButtonView arrowButtonView) {
        this.root = linearLayout;
        this.actionButton = button;
        this.card1 = materialCardView;
        this.card2 = materialCardView2;
        this.image1 = imageView;
        this.productImage = loadableImageView;
        this.image2 = imageView2;
        this.image3 = imageView3;
        this.row1 = linearLayout2;
        this.row2 = linearLayout3;
        this.row3 = linearLayout4;
        this.row4 = linearLayout5;
        this.text1 = textView;
        this.text2 = textView2;
        this.text3 = textView3;
        this.arrowButton = arrowButtonView;
    }

    @NonNull
    public static ProductDetailBinding bind(@NonNull View rootView) {
        // i is overwritten just before each lookup, so the value it holds when the chain falls
        // through identifies the first missing view. If row3 is missing, the nine preceding
        // lookups succeed and i is still 2131363413 at the throw.
        int i = 2131362382;
        Button button = (Button) ViewBindings.findChildViewById(rootView, i);
        if (button != null) {
            i = 2131362644;
            MaterialCardView materialCardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, i);
            if (materialCardView != null) {
                i = 2131362645;
                MaterialCardView materialCardView2 = (MaterialCardView) ViewBindings.findChildViewById(rootView, i);
                if (materialCardView2 != null) {
                    i = 2131363185;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, i);
                    if (imageView != null) {
                        i = 2131363187;
                        // Cast to the app's LoadableImageView. A view with this id but another
                        // class raises ClassCastException instead of the missing-view error.
                        LoadableImageView loadableImageView = (LoadableImageView) ViewBindings.findChildViewById(rootView, i);
                        if (loadableImageView != null) {
                            i = 2131363274;
                            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, i);
                            if (imageView2 != null) {
                                i = 2131363275;
                                ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                if (imageView3 != null) {
                                    i = 2131363388;
                                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                    if (linearLayout != null) {
                                        i = 2131363389;
                                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                        if (linearLayout2 != null) {
                                            i = 2131363413;
                                            LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                            if (linearLayout3 != null) {
                                                i = 2131363463;
                                                LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                                if (linearLayout4 != null) {
                                                    i = 2131364266;
                                                    TextView textView = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                    if (textView != null) {
                                                        i = 2131364268;
                                                        TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                        if (textView2 != null) {
                                                            i = 2131364276;
                                                            TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                            if (textView3 != null) {
                                                                i = 2131364647;
                                                                // The last lookup. The arrow button is the final
                                                                // required child, so construction only proceeds once
                                                                // it is present.
                                                                ArrowButtonView arrowButtonView = (ArrowButtonView) ViewBindings.findChildViewById(rootView, i);
                                                                if (arrowButtonView != null) {
                                                                    // The root is cast only here, after all fifteen
                                                                    // lookups. A root that is not a LinearLayout passes
                                                                    // every lookup and then fails with
                                                                    // ClassCastException.
                                                                    return new ProductDetailBinding((LinearLayout) rootView, button, materialCardView, materialCardView2, imageView, loadableImageView, imageView2, imageView3, linearLayout, linearLayout2, linearLayout3, linearLayout4, textView, textView2, textView3, arrowButtonView);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The message is built from the resource name of i, which uses rootView's Resources. It
        // reports exactly one missing view even if several are absent.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }
}
