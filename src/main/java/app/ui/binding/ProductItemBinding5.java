/*
 * Binds a MaterialCardView layout with twenty-five required children. Among them are a button, a
 * checkbox, two loadable images, four rows, a RecyclerView, six text views, a NumberPickerView, a
 * LowestPriceView and two PriceViews. bind looks each child up by id in a fixed order, and the
 * first lookup returning null ends the attempt with a NullPointerException naming that id. Only
 * after all twenty-five are found is the root cast and passed with them to the private
 * constructor, so every public field is non-null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;

import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.LowestPriceView;
import ua.com.eldera.shop.ui.view.NumberPickerView;
import ua.com.eldera.shop.ui.view.PriceView;

/**
 * The root is a MaterialCardView that callers reach only through getRoot. Every public field holds
 * a child found by id, none of them the root itself.
 */
public final class ProductItemBinding5 implements ViewBinding {

    @NonNull
    private final MaterialCardView root;
    @NonNull
    public final Button button;
    @NonNull
    public final MaterialCheckBox checkBox;
    /**
     * container is a ConstraintLayout found by id, not an alias of the root.
     */
    @NonNull
    public final ConstraintLayout container;
    /**
     * card has the same type as the root but is a separate child view, taken from an id lookup
     * rather than from rootView.
     */
    @NonNull
    public final MaterialCardView card;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final LoadableImageView image;
    @NonNull
    public final ImageView badge;
    @NonNull
    public final LoadableImageView secondImage;
    @NonNull
    public final ImageView secondIcon;
    @NonNull
    public final LinearLayout row1;
    @NonNull
    public final LinearLayout row2;
    @NonNull
    public final LinearLayout row3;
    @NonNull
    public final LinearLayout row4;
    @NonNull
    public final RelativeLayout footer;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final TextView caption;
    @NonNull
    public final TextView detail;
    @NonNull
    public final TextView info;
    @NonNull
    public final TextView note;
    @NonNull
    public final NumberPickerView quantityPicker;
    @NonNull
    public final LowestPriceView lowestPrice;
    @NonNull
    public final PriceView price;
    @NonNull
    public final PriceView oldPrice;

    /**
     * Stores the references as given. The constructor is private, so bind is its only caller and
     * the non-null annotations rest on bind's checks.
     */
    private ProductItemBinding5(@NonNull MaterialCardView root, @NonNull Button button, @NonNull MaterialCheckBox checkBox, @NonNull ConstraintLayout container, @NonNull MaterialCardView card, @NonNull ImageView icon, @NonNull LoadableImageView image, @NonNull ImageView badge, @NonNull LoadableImageView secondImage, @NonNull ImageView secondIcon, @NonNull LinearLayout row1, @NonNull LinearLayout row2, @NonNull LinearLayout row3, @NonNull LinearLayout row4, @NonNull RelativeLayout footer, @NonNull RecyclerView recyclerView, @NonNull TextView title, @NonNull TextView subtitle, @NonNull TextView caption, @NonNull TextView detail, @NonNull TextView info, @NonNull TextView note, @NonNull NumberPickerView quantityPicker, @NonNull LowestPriceView lowestPrice, @NonNull PriceView price, @NonNull PriceView oldPrice) {
        this.root = root;
        this.button = button;
        this.checkBox = checkBox;
        this.container = container;
        this.card = card;
        this.icon = icon;
        this.image = image;
        this.badge = badge;
        this.secondImage = secondImage;
        this.secondIcon = secondIcon;
        this.row1 = row1;
        this.row2 = row2;
        this.row3 = row3;
        this.row4 = row4;
        this.footer = footer;
        this.recyclerView = recyclerView;
        this.title = title;
        this.subtitle = subtitle;
        this.caption = caption;
        this.detail = detail;
        this.info = info;
        this.note = note;
        this.quantityPicker = quantityPicker;
        this.lowestPrice = lowestPrice;
        this.price = price;
        this.oldPrice = oldPrice;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return root;
    }

    /**
     * Lookups go through ViewBindings.findChildViewById, which searches beneath rootView. A view
     * whose id matches but whose class differs fails with ClassCastException at the assignment,
     * not with the missing-view message.
     */
    @NonNull
    public static ProductItemBinding5 bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing
        int id;
        missingId: {
            // The lookup order fixes which id is named when several views are missing. The
            // earliest one in this sequence wins, because the block is left at the first null.
            id = 2131362382;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = 2131362536;
            MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = 2131362565;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = 2131362659;
            MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = 2131363186;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = 2131363187;
            LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = 2131363212;
            ImageView badge = ViewBindings.findChildViewById(rootView, id);
            if (badge == null) {
                break missingId;
            }

            // secondImage is a second LoadableImageView with its own id. image and secondImage
            // share a type, so mixing up their ids would compile and bind each field to the other
            // view.
            id = 2131363234;
            LoadableImageView secondImage = ViewBindings.findChildViewById(rootView, id);
            if (secondImage == null) {
                break missingId;
            }

            id = 2131363260;
            ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
            if (secondIcon == null) {
                break missingId;
            }

            // The four LinearLayout rows differ only by id, so each row field's meaning rests
            // entirely on the id assigned just before its lookup.
            id = 2131363388;
            LinearLayout row1 = ViewBindings.findChildViewById(rootView, id);
            if (row1 == null) {
                break missingId;
            }

            id = 2131363389;
            LinearLayout row2 = ViewBindings.findChildViewById(rootView, id);
            if (row2 == null) {
                break missingId;
            }

            id = 2131363459;
            LinearLayout row3 = ViewBindings.findChildViewById(rootView, id);
            if (row3 == null) {
                break missingId;
            }

            id = 2131363488;
            LinearLayout row4 = ViewBindings.findChildViewById(rootView, id);
            if (row4 == null) {
                break missingId;
            }

            id = 2131363783;
            RelativeLayout footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            id = 2131363833;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The six TextView lookups from here through note share one type. A wrong id on any of
            // them compiles and binds the field to another text view without error.
            id = 2131364151;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = 2131364237;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = 2131364238;
            TextView caption = ViewBindings.findChildViewById(rootView, id);
            if (caption == null) {
                break missingId;
            }

            id = 2131364276;
            TextView detail = ViewBindings.findChildViewById(rootView, id);
            if (detail == null) {
                break missingId;
            }

            id = 2131364407;
            TextView info = ViewBindings.findChildViewById(rootView, id);
            if (info == null) {
                break missingId;
            }

            id = 2131364503;
            TextView note = ViewBindings.findChildViewById(rootView, id);
            if (note == null) {
                break missingId;
            }

            // quantityPicker must be a NumberPickerView. Any other view under this id throws
            // ClassCastException at this assignment rather than breaking to the message code.
            id = 2131364575;
            NumberPickerView quantityPicker = ViewBindings.findChildViewById(rootView, id);
            if (quantityPicker == null) {
                break missingId;
            }

            id = 2131364601;
            LowestPriceView lowestPrice = ViewBindings.findChildViewById(rootView, id);
            if (lowestPrice == null) {
                break missingId;
            }

            // price and oldPrice are both PriceView. Their ids and their places in the constructor
            // call must stay matched, or the two fields would be swapped without a compile error.
            id = 2131364621;
            PriceView price = ViewBindings.findChildViewById(rootView, id);
            if (price == null) {
                break missingId;
            }

            id = 2131364642;
            PriceView oldPrice = ViewBindings.findChildViewById(rootView, id);
            if (oldPrice == null) {
                break missingId;
            }

            // The twenty-six arguments must follow the constructor's parameter order. Several
            // neighbours share a type (six TextViews, four LinearLayouts, two PriceViews), so a
            // misplaced argument compiles and binds the wrong field. The root is cast only here,
            // so a root that is not a MaterialCardView is reported only after every child was
            // found.
            return new ProductItemBinding5((MaterialCardView) rootView, button, checkBox, container, card, icon, image, badge, secondImage, secondIcon, row1, row2, row3, row4, footer, recyclerView, title, subtitle, caption, detail, info, note, quantityPicker, lowestPrice, price, oldPrice);
        }
        // For example, if the quantity picker is absent, id still holds 2131364575 from its
        // lookup, and the message carries that id's resource name. getResourceName throws
        // Resources.NotFoundException for an id that has no resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
