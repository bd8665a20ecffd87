/*
 * Binds a product card whose root is a MaterialCardView holding a nested card, two ImageViews, a
 * LoadableImageView, three LinearLayouts, a RecyclerView, seven TextViews, a NumberPickerView and
 * two PriceViews. bind resolves each child by ID in one fixed sequence, and each result becomes
 * one constructor argument. The first null ends the sequence and becomes a NullPointerException
 * naming that ID. The root is cast and the private constructor is called only when every lookup
 * has succeeded, so bind never returns a partly filled instance. Callers reach the root through
 * getRoot and each child through its public final field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.NumberPickerView;
import ua.com.eldera.shop.ui.view.PriceView;

public final class ProductItemBinding6 implements ViewBinding {
    /**
     * Kept private and returned by getRoot. It is the rootView passed to bind, while cardView is a
     * different card found by ID among its descendants.
     */
    @NonNull
    private final MaterialCardView cardRoot;

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final ImageView imageViewC;

    @NonNull
    public final LoadableImageView loadableImageView;

    @NonNull
    public final ImageView imageViewE;

    @NonNull
    public final LinearLayout layoutF;

    @NonNull
    public final LinearLayout layoutG;

    @NonNull
    public final LinearLayout layoutH;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView textJ;

    @NonNull
    public final TextView textK;

    @NonNull
    public final TextView textL;

    @NonNull
    public final TextView textM;

    @NonNull
    public final TextView textN;

    @NonNull
    public final TextView textO;

    @NonNull
    public final TextView textP;

    @NonNull
    public final NumberPickerView numberPickerView;

    @NonNull
    public final PriceView priceViewR;

    @NonNull
    public final PriceView priceViewS;

    /**
     * Parameter order must match the argument list at the return in bind. Several parameters share
     * a type, so swapping two TextViews or two PriceViews would still compile but would wire the
     * wrong view to a field.
     */
    private ProductItemBinding6(@NonNull MaterialCardView cardRoot,
      @NonNull MaterialCardView cardView, @NonNull ImageView imageViewC,
      @NonNull LoadableImageView loadableImageView, @NonNull ImageView imageViewE,
      @NonNull LinearLayout layoutF, @NonNull LinearLayout layoutG, @NonNull LinearLayout layoutH,
      @NonNull RecyclerView recyclerView, @NonNull TextView textJ, @NonNull TextView textK,
      @NonNull TextView textL, @NonNull TextView textM, @NonNull TextView textN,
      @NonNull TextView textO, @NonNull TextView textP, @NonNull NumberPickerView numberPickerView,
      @NonNull PriceView priceViewR, @NonNull PriceView priceViewS) {
        this.cardRoot = cardRoot;
        this.cardView = cardView;
        this.imageViewC = imageViewC;
        this.loadableImageView = loadableImageView;
        this.imageViewE = imageViewE;
        this.layoutF = layoutF;
        this.layoutG = layoutG;
        this.layoutH = layoutH;
        this.recyclerView = recyclerView;
        this.textJ = textJ;
        this.textK = textK;
        this.textL = textL;
        this.textM = textM;
        this.textN = textN;
        this.textO = textO;
        this.textP = textP;
        this.numberPickerView = numberPickerView;
        this.priceViewR = priceViewR;
        this.priceViewS = priceViewS;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return cardRoot;
    }

    @NonNull
    public static ProductItemBinding6 bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first required view that is missing.
        int id;
        missingId: {
            id = 2131362659;
            // Lookups run in the order of the fields. When several views are missing, only the
            // first in this order is reported, and the later ones are never checked.
            MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = 2131363212;
            ImageView imageViewC = ViewBindings.findChildViewById(rootView, id);
            if (imageViewC == null) {
                break missingId;
            }

            id = 2131363234;
            // The generic result is cast to the declared type on assignment. A view under this ID
            // of another class therefore fails with ClassCastException, not with the missing-view
            // message.
            LoadableImageView loadableImageView = ViewBindings.findChildViewById(rootView, id);
            if (loadableImageView == null) {
                break missingId;
            }

            id = 2131363287;
            ImageView imageViewE = ViewBindings.findChildViewById(rootView, id);
            if (imageViewE == null) {
                break missingId;
            }

            id = 2131363355;
            LinearLayout layoutF = ViewBindings.findChildViewById(rootView, id);
            if (layoutF == null) {
                break missingId;
            }

            id = 2131363399;
            LinearLayout layoutG = ViewBindings.findChildViewById(rootView, id);
            if (layoutG == null) {
                break missingId;
            }

            id = 2131363487;
            LinearLayout layoutH = ViewBindings.findChildViewById(rootView, id);
            if (layoutH == null) {
                break missingId;
            }

            id = 2131363816;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = 2131364238;
            TextView textJ = ViewBindings.findChildViewById(rootView, id);
            if (textJ == null) {
                break missingId;
            }

            id = 2131364307;
            TextView textK = ViewBindings.findChildViewById(rootView, id);
            if (textK == null) {
                break missingId;
            }

            id = 2131364308;
            TextView textL = ViewBindings.findChildViewById(rootView, id);
            if (textL == null) {
                break missingId;
            }

            id = 2131364327;
            TextView textM = ViewBindings.findChildViewById(rootView, id);
            if (textM == null) {
                break missingId;
            }

            id = 2131364414;
            TextView textN = ViewBindings.findChildViewById(rootView, id);
            if (textN == null) {
                break missingId;
            }

            // This is the same ID that IconTextItemBinding2 uses for its text view, so a missing
            // textO yields the same resource name in the message.
            id = 2131364503;
            TextView textO = ViewBindings.findChildViewById(rootView, id);
            if (textO == null) {
                break missingId;
            }

            id = 2131364538;
            TextView textP = ViewBindings.findChildViewById(rootView, id);
            if (textP == null) {
                break missingId;
            }

            id = 2131364576;
            NumberPickerView numberPickerView = ViewBindings.findChildViewById(rootView, id);
            if (numberPickerView == null) {
                break missingId;
            }

            id = 2131364598;
            PriceView priceViewR = ViewBindings.findChildViewById(rootView, id);
            if (priceViewR == null) {
                break missingId;
            }

            id = 2131364621;
            PriceView priceViewS = ViewBindings.findChildViewById(rootView, id);
            if (priceViewS == null) {
                break missingId;
            }

            // The root cast is deferred to this point, after all eighteen lookups. A root that is
            // not a MaterialCardView throws ClassCastException only once every child has been
            // found.
            return new ProductItemBinding6((MaterialCardView) rootView, cardView, imageViewC,
                loadableImageView, imageViewE, layoutF, layoutG, layoutH, recyclerView, textJ, textK,
                textL, textM, textN, textO, textP, numberPickerView, priceViewR, priceViewS);
        }
        // Example: if every view through textN exists but textO is absent, id is 2131364503 here
        // and the message ends with that resource's name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
