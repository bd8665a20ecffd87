/*
 * Binds a CoordinatorLayout-rooted product form: five text inputs, each with its own
 * TextInputLayout, two buttons, a card, a radio group, an image, four text views and several
 * custom views. bind looks up 25 children by fixed ID in one nested chain and calls the private
 * constructor only when every lookup returned a view. The first null stops the chain, so later
 * children are never looked up, and a NullPointerException naming that ID's resource is thrown.
 * The root view is held twice: privately for getRoot and as the public coordinatorLayout field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.ui.view.ErrorView;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;
import ua.com.eldera.shop.ui.view.RatingView;

public final class ProductFormBinding implements ViewBinding {
    public final MaterialCardView cardView;
    /**
     * Filled from the second lookup in bind, while saveButton comes from the first. Both are plain
     * Buttons, so swapping the constructor arguments would silently swap what each field refers
     * to.
     */
    public final Button cancelButton;
    public final ConstraintLayout contentLayout;
    /**
     * The same object as the private root. bind casts the view it was given and passes it into
     * both constructor slots.
     */
    public final CoordinatorLayout coordinatorLayout;
    public final View divider;
    public final ErrorView errorView;
    public final RadioGroup optionGroup;
    public final Button saveButton;
    /**
     * The root returned by getRoot. It is never null, because bind has already dereferenced it by
     * the time the constructor runs.
     */
    private final CoordinatorLayout rootLayout;

    /**
     * The edit texts and their layouts come from two separate runs of lookups: five edit texts
     * early in bind and five layouts later. The constructor pairs them by position, so nameInput
     * and nameLayout are the first of each run, and noteInput and noteLayout are the fifth.
     */
    public final TextInputEditText nameInput;
    public final TextInputLayout nameLayout;

    public final TextInputEditText surnameInput;
    public final TextInputLayout surnameLayout;

    public final TextInputEditText phoneInput;
    public final TextInputLayout phoneLayout;

    public final TextInputEditText emailInput;
    public final TextInputLayout emailLayout;

    public final TextInputEditText noteInput;
    public final TextInputLayout noteLayout;

    /**
     * Looked up and cast as a LoadableImageView. A view with this ID but of another type fails
     * with ClassCastException, not the missing-view error.
     */
    public final LoadableImageView photoView;
    /**
     * The four text views are filled in lookup order. titleText takes the first text ID in bind
     * and hintText the fourth.
     */
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView errorText;
    public final TextView hintText;
    public final PriceView priceView;
    public final RatingView ratingView;
    public final View footerDivider;

    /**
     * Only stores references. Being private, it is called solely from bind, which ensures every
     * argument is non-null before the call. Many parameters share a type, so their position alone
     * decides which field each view lands in.
     */
    private ProductFormBinding(CoordinatorLayout coordinatorLayout, Button saveButton, Button cancelButton,
            ConstraintLayout constraintLayout, CoordinatorLayout coordinatorLayout2, MaterialCardView cardView,
            TextInputEditText nameInput, TextInputEditText surnameInput, TextInputEditText phoneInput,
            TextInputEditText emailInput, TextInputEditText noteInput, LoadableImageView photoView,
            RadioGroup optionGroup, TextInputLayout nameLayout, TextInputLayout surnameLayout,
            TextInputLayout phoneLayout, TextInputLayout emailLayout, TextInputLayout noteLayout,
            TextView titleText, TextView subtitleText, TextView errorText, TextView hintText,
            ErrorView errorView, View divider, PriceView priceView, RatingView ratingView, View footerDivider) {
        this.rootLayout = coordinatorLayout;
        this.saveButton = saveButton;
        this.cancelButton = cancelButton;
        this.contentLayout = constraintLayout;
        this.coordinatorLayout = coordinatorLayout2;
        this.cardView = cardView;

        this.nameInput = nameInput;
        this.surnameInput = surnameInput;
        this.phoneInput = phoneInput;
        this.emailInput = emailInput;
        this.noteInput = noteInput;
        this.photoView = photoView;
        this.optionGroup = optionGroup;

        this.nameLayout = nameLayout;
        this.surnameLayout = surnameLayout;
        this.phoneLayout = phoneLayout;
        this.emailLayout = emailLayout;
        this.noteLayout = noteLayout;

        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.errorText = errorText;
        this.hintText = hintText;

        this.errorView = errorView;
        this.divider = divider;
        this.priceView = priceView;
        this.ratingView = ratingView;
        this.footerDivider = footerDivider;
    }

    /**
     * Returns a fully populated binding or throws. i is overwritten with each ID just before its
     * lookup. If that lookup returns null, the nested ifs all fall through with i still holding
     * the missing view's ID, which the final throw then reports.
     */
    public static ProductFormBinding bind(View view) {
        // First link in the chain. This ID's view becomes saveButton.
        int i = 2131362408;
        Button button = (Button) ViewBindings.findChildViewById(view, i);
        if (button != null) {
            i = 2131362434;
            Button button2 = (Button) ViewBindings.findChildViewById(view, i);
            if (button2 != null) {
                i = 2131362559;
                ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                if (constraintLayout != null) {
                    // The root is cast only after the two buttons and the ConstraintLayout were
                    // found. A root of another type therefore throws ClassCastException here, and
                    // only when those three children exist.
                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                    i = 2131362654;
                    // The literal passed here equals the value just stored in i, so a miss still
                    // reports the card's ID.
                    MaterialCardView materialCardView = (MaterialCardView) ViewBindings.findChildViewById(view,
                            2131362654);
                    if (materialCardView != null) {
                        i = 2131362750;
                        // Start of five consecutive TextInputEditText lookups, feeding nameInput
                        // through noteInput in order.
                        TextInputEditText textInputEditText = (TextInputEditText) ViewBindings.findChildViewById(view, i);
                        if (textInputEditText != null) {
                            i = 2131362751;
                            TextInputEditText textInputEditText2 = (TextInputEditText) ViewBindings.findChildViewById(view, i);
                            if (textInputEditText2 != null) {
                                i = 2131362766;
                                TextInputEditText textInputEditText3 = (TextInputEditText) ViewBindings.findChildViewById(view, i);
                                if (textInputEditText3 != null) {
                                    i = 2131362774;
                                    TextInputEditText textInputEditText4 = (TextInputEditText) ViewBindings.findChildViewById(view, i);
                                    if (textInputEditText4 != null) {
                                        i = 2131362776;
                                        // As with the card, the literal argument matches i,
                                        // keeping the error message tied to this lookup.
                                        TextInputEditText textInputEditText5 = (TextInputEditText) ViewBindings.findChildViewById(view,
                                                2131362776);
                                        if (textInputEditText5 != null) {
                                            i = 2131363223;
                                            // LoadableImageView is an app view type. A plain
                                            // ImageView at this ID would pass the null check but
                                            // fail the cast.
                                            LoadableImageView loadableImageView = (LoadableImageView) ViewBindings.findChildViewById(view,
                                                    i);
                                            if (loadableImageView != null) {
                                                i = 2131363766;
                                                // The radio group sits between the edit texts and
                                                // the layouts in lookup order, and becomes
                                                // optionGroup.
                                                RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(view, i);
                                                if (radioGroup != null) {
                                                    i = 2131364031;
                                                    // The layouts are looked up in the same order as
                                                    // their edit texts above. That shared order lets the
                                                    // constructor pair each input with its layout by
                                                    // position.
                                                    TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(view, i);
                                                    if (textInputLayout != null) {
                                                        i = 2131364032;
                                                        TextInputLayout textInputLayout2 = (TextInputLayout) ViewBindings.findChildViewById(view, i);
                                                        if (textInputLayout2 != null) {
                                                            i = 2131364045;
                                                            TextInputLayout textInputLayout3 = (TextInputLayout) ViewBindings.findChildViewById(view, i);
                                                            if (textInputLayout3 != null) {
                                                                i = 2131364053;
                                                                TextInputLayout textInputLayout4 = (TextInputLayout) ViewBindings.findChildViewById(view, i);
                                                                if (textInputLayout4 != null) {
                                                                    i = 2131364055;
                                                                    TextInputLayout textInputLayout5 = (TextInputLayout) ViewBindings.findChildViewById(view, i);
                                                                    if (textInputLayout5 != null) {
                                                                        i = 2131364350;
                                                                        // Four TextView lookups in a row: the first becomes
                                                                        // titleText, then subtitleText, errorText and
                                                                        // hintText.
                                                                        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                                                                        if (textView != null) {
                                                                            i = 2131364428;
                                                                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                            if (textView2 != null) {
                                                                                i = 2131364455;
                                                                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                if (textView3 != null) {
                                                                                    i = 2131364456;
                                                                                    TextView textView4 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                    if (textView4 != null) {
                                                                                        i = 2131364587;
                                                                                        // errorView, the divider, priceView, ratingView and
                                                                                        // footerDivider close the chain. The two dividers
                                                                                        // are untyped Views, so any view type with those IDs
                                                                                        // is accepted.
                                                                                        ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(view, i);
                                                                                        if (errorView != null) {
                                                                                            i = 2131364612;
                                                                                            View divider = ViewBindings.findChildViewById(view, i);
                                                                                            if (divider != null) {
                                                                                                i = 2131364613;
                                                                                                // priceView, ratingView and footerDivider also pass
                                                                                                // their ID as a literal equal to the fresh value of
                                                                                                // i.
                                                                                                PriceView priceView = (PriceView) ViewBindings.findChildViewById(view,
                                                                                                        2131364613);
                                                                                                if (priceView != null) {
                                                                                                    i = 2131364614;
                                                                                                    RatingView ratingView = (RatingView) ViewBindings.findChildViewById(view,
                                                                                                            2131364614);
                                                                                                    if (ratingView != null) {
                                                                                                        i = 2131364639;
                                                                                                        View footerDivider = ViewBindings.findChildViewById(view,
                                                                                                                2131364639);
                                                                                                        if (footerDivider != null) {
                                                                                                            // Argument order must match the constructor
                                                                                                            // signature exactly. coordinatorLayout is passed
                                                                                                            // twice because the root fills both the private root
                                                                                                            // slot and the public coordinatorLayout field.
                                                                                                            return new ProductFormBinding(coordinatorLayout, button, button2,
                                                                                                                    constraintLayout, coordinatorLayout, materialCardView,
                                                                                                                    textInputEditText, textInputEditText2, textInputEditText3,
                                                                                                                    textInputEditText4, textInputEditText5, loadableImageView,
                                                                                                                    radioGroup, textInputLayout, textInputLayout2,
                                                                                                                    textInputLayout3, textInputLayout4, textInputLayout5,
                                                                                                                    textView, textView2, textView3, textView4, errorView,
                                                                                                                    divider, priceView, ratingView, footerDivider);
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
        // Reached only when some lookup returned null. For example, if both buttons exist but the
        // ConstraintLayout lookup fails, i holds the third ID and the message names that resource.
        // Android's getResourceName throws its own NotFoundException if the ID has no resource
        // entry.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Returns the view originally passed to bind, typed as CoordinatorLayout.
     */
    @Override
    public CoordinatorLayout getRoot() {
        return this.rootLayout;
    }
}
