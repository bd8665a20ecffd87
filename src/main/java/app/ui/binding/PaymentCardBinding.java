/*
 * Binds a card payment widget to thirty child views (inputs, input layouts, logos, containers, a
 * radio button and group, a slider and labels), held under a root typed only as View. The static
 * bind method looks the children up by id in a fixed order and throws a NullPointerException
 * naming the first one absent, so a returned binding has no null fields. The static inflate method
 * inflates the widget layout into a caller-given parent and then binds that parent, so the
 * binding's root is the parent itself rather than a view created for it. No state is kept beyond
 * the final references.
 */
package app.ui.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import evo.tranzzo.android.sdk.view.CardNumberEditText;
import evo.tranzzo.android.sdk.view.ExpiryDateEditText;

import ua.com.eldera.shop.R;

/**
 * Keeps the root typed as View with no cast, so bind never throws ClassCastException for the root
 * and getRoot returns whatever view bind received.
 */
public final class PaymentCardBinding implements ViewBinding {
    /**
     * Either the view passed to bind or, when built through inflate, the parent the layout was
     * inflated into.
     */
    private final View rootView;

    /**
     * Bound from R.id.button_submit, the first lookup in bind; its absence is reported ahead of
     * every other missing view.
     */
    public final Button submitButton;

    /**
     * A card-number input view type from the imported SDK package, bound from
     * R.id.edittext_number; it is the fifth lookup.
     */
    public final CardNumberEditText cardNumberInput;

    /**
     * The SDK's expiry-date input, bound from R.id.edittext_expiry; it is looked up before the
     * card-number input even though it is declared after it.
     */
    public final ExpiryDateEditText expiryDateInput;

    /**
     * A Material Slider bound from R.id.slider_amount, looked up after the header layout and
     * before the four input layouts.
     */
    public final Slider amountSlider;

    /**
     * Plain TextInputEditText fields bound from R.id.edittext_card_holder and R.id.edittext_cvv;
     * they share a type, so the constructor cannot catch their arguments being swapped.
     */
    public final TextInputEditText cardHolderInput;

    public final TextInputEditText cvvInput;

    /**
     * The four TextInputLayout fields use camel-case ids (holderCardTextInputLayout,
     * numberCardTextInputLayout, expiryCardTextInputLayout, securityCodeTextInputLayout), unlike
     * the snake-case ids of the other views; bind looks them up in that order.
     */
    public final TextInputLayout cardHolderLayout;

    public final TextInputLayout cardNumberLayout;

    public final TextInputLayout expiryLayout;

    public final TextInputLayout cvvLayout;

    /**
     * Three LinearLayout fields bound from R.id.layout_buttons, R.id.layout_card and
     * R.id.layout_details; bind looks up card, then details, then buttons.
     */
    public final LinearLayout buttonsLayout;

    public final LinearLayout cardLayout;

    public final LinearLayout detailsLayout;

    /**
     * Bound from R.id.radio_save_card by its own lookup on the root, not reached through
     * paymentGroup.
     */
    public final MaterialRadioButton saveCardRadio;

    /**
     * RadioGroup bound from R.id.radio_group, the lookup right after the radio button.
     */
    public final RadioGroup paymentGroup;

    /**
     * The only RelativeLayout in the binding, bound from R.id.layout_header.
     */
    public final RelativeLayout headerLayout;

    /**
     * Nine TextView fields follow. Most take the id matching their name under a text_ prefix, but
     * feeLabel is bound from R.id.text_detail; bind looks them up as title, amount, hint, error,
     * footer, note, total, detail, bonus.
     */
    public final TextView amountLabel;

    public final TextView titleLabel;

    public final TextView bonusLabel;

    public final TextView errorLabel;

    public final TextView hintLabel;

    public final TextView noteLabel;

    public final TextView feeLabel;

    public final TextView footerLabel;

    public final TextView totalLabel;

    /**
     * Five ImageView fields, each bound from its own logo_ id; bind requires all of them, so a
     * layout that drops any one logo fails to bind.
     */
    public final ImageView logoApplePay;

    public final ImageView logoMaestro;

    public final ImageView logoMastercard;

    public final ImageView logoPrivat;

    public final ImageView logoVisa;

    /**
     * Private; only bind calls it, and bind passes only non-null arguments. The parameter order
     * follows the lookup order in bind, not the field declaration order, and bind must keep to it
     * because many neighbouring parameters share a type.
     */
    private PaymentCardBinding(
            final View rootView,
            final Button submitButton,
            final TextInputEditText cardHolderInput,
            final TextInputEditText cvvInput,
            final ExpiryDateEditText expiryDateInput,
            final CardNumberEditText cardNumberInput,
            final ImageView logoVisa,
            final ImageView logoMastercard,
            final ImageView logoMaestro,
            final ImageView logoPrivat,
            final ImageView logoApplePay,
            final LinearLayout cardLayout,
            final LinearLayout detailsLayout,
            final LinearLayout buttonsLayout,
            final MaterialRadioButton saveCardRadio,
            final RadioGroup paymentGroup,
            final RelativeLayout headerLayout,
            final Slider amountSlider,
            final TextInputLayout cardHolderLayout,
            final TextInputLayout cardNumberLayout,
            final TextInputLayout expiryLayout,
            final TextInputLayout cvvLayout,
            final TextView titleLabel,
            final TextView amountLabel,
            final TextView hintLabel,
            final TextView errorLabel,
            final TextView footerLabel,
            final TextView noteLabel,
            final TextView totalLabel,
            final TextView feeLabel,
            final TextView bonusLabel
    ) {
        // Each assignment is by name, so reordering these lines changes nothing; the mapping from
        // argument to field is fixed by the parameter list.
        this.rootView = rootView;
        this.submitButton = submitButton;
        this.cardHolderInput = cardHolderInput;
        this.cvvInput = cvvInput;
        this.expiryDateInput = expiryDateInput;
        this.cardNumberInput = cardNumberInput;
        this.logoVisa = logoVisa;
        this.logoMastercard = logoMastercard;
        this.logoMaestro = logoMaestro;
        this.logoPrivat = logoPrivat;
        this.logoApplePay = logoApplePay;
        this.cardLayout = cardLayout;
        this.detailsLayout = detailsLayout;
        this.buttonsLayout = buttonsLayout;
        this.saveCardRadio = saveCardRadio;
        this.paymentGroup = paymentGroup;
        this.headerLayout = headerLayout;
        this.amountSlider = amountSlider;
        this.cardHolderLayout = cardHolderLayout;
        this.cardNumberLayout = cardNumberLayout;
        this.expiryLayout = expiryLayout;
        this.cvvLayout = cvvLayout;
        this.titleLabel = titleLabel;
        this.amountLabel = amountLabel;
        this.hintLabel = hintLabel;
        this.errorLabel = errorLabel;
        this.footerLabel = footerLabel;
        this.noteLabel = noteLabel;
        this.totalLabel = totalLabel;
        this.feeLabel = feeLabel;
        this.bonusLabel = bonusLabel;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the root exactly as given to bind, with no cast; after inflate this is the
        // caller's parent ViewGroup.
        return this.rootView;
    }

    /**
     * Looks up thirty children of rootView, each only after the one before it was found, and
     * builds the binding only when all are present. The first null stops the search: its id is
     * recorded and the shared throw reports it. For example, with every view present except
     * text_footer, the lookups succeed through errorLabel, footerLabel is null, id becomes
     * R.id.text_footer, and the note, total, detail and bonus views are never searched.
     */
    @NonNull
    public static PaymentCardBinding bind(@NonNull final View rootView) {
        // Assigned exactly once on each failure path, either in an else branch or right after the
        // innermost return, and read only by the throw.
        int id;
        // The labelled block is never the target of a break; it only encloses the lookups and the
        // throw, and every path out of it returns or throws.
        missingId: {
            // findChildViewById searches each child of rootView and its descendants and returns
            // null when rootView is not a ViewGroup, so a non-group root fails right here with
            // button_submit as the reported id.
            final Button submitButton = ViewBindings.findChildViewById(rootView, R.id.button_submit);
            if (submitButton != null) {
                final TextInputEditText cardHolderInput = ViewBindings.findChildViewById(rootView, R.id.edittext_card_holder);
                if (cardHolderInput != null) {
                    // cvvInput is looked up before expiryDateInput and cardNumberInput even though
                    // it is declared after them among the fields.
                    final TextInputEditText cvvInput = ViewBindings.findChildViewById(rootView, R.id.edittext_cvv);
                    if (cvvInput != null) {
                        final ExpiryDateEditText expiryDateInput = ViewBindings.findChildViewById(rootView, R.id.edittext_expiry);
                        if (expiryDateInput != null) {
                            final CardNumberEditText cardNumberInput = ViewBindings.findChildViewById(rootView, R.id.edittext_number);
                            if (cardNumberInput != null) {
                                // The five logo lookups run in a row here, so a missing logo is
                                // reported before any missing container, radio view, slider or
                                // label.
                                final ImageView logoVisa = ViewBindings.findChildViewById(rootView, R.id.logo_visa);
                                if (logoVisa != null) {
                                    final ImageView logoMastercard = ViewBindings.findChildViewById(rootView, R.id.logo_mastercard);
                                    if (logoMastercard != null) {
                                        final ImageView logoMaestro = ViewBindings.findChildViewById(rootView, R.id.logo_maestro);
                                        if (logoMaestro != null) {
                                            final ImageView logoPrivat = ViewBindings.findChildViewById(rootView, R.id.logo_privat);
                                            if (logoPrivat != null) {
                                                final ImageView logoApplePay = ViewBindings.findChildViewById(rootView, R.id.logo_apple_pay);
                                                if (logoApplePay != null) {
                                                    // Container lookups start here: card, details,
                                                    // buttons, then the radio button and group, the
                                                    // header and the slider.
                                                    final LinearLayout cardLayout = ViewBindings.findChildViewById(rootView, R.id.layout_card);
                                                    if (cardLayout != null) {
                                                        final LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, R.id.layout_details);
                                                        if (detailsLayout != null) {
                                                            final LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, R.id.layout_buttons);
                                                            if (buttonsLayout != null) {
                                                                // The radio button is searched before its radio
                                                                // group, so a layout missing both reports
                                                                // radio_save_card.
                                                                final MaterialRadioButton saveCardRadio = ViewBindings.findChildViewById(rootView, R.id.radio_save_card);
                                                                if (saveCardRadio != null) {
                                                                    final RadioGroup paymentGroup = ViewBindings.findChildViewById(rootView, R.id.radio_group);
                                                                    if (paymentGroup != null) {
                                                                        final RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, R.id.layout_header);
                                                                        if (headerLayout != null) {
                                                                            // The slider is the last lookup before the input
                                                                            // layouts; a missing slider stops the search before
                                                                            // any TextInputLayout or label is examined.
                                                                            final Slider amountSlider = ViewBindings.findChildViewById(rootView, R.id.slider_amount);
                                                                            if (amountSlider != null) {
                                                                                // The input layouts are looked up after all the
                                                                                // inputs, so a layout missing both edittext_cvv and
                                                                                // securityCodeTextInputLayout reports only
                                                                                // edittext_cvv.
                                                                                final TextInputLayout cardHolderLayout = ViewBindings.findChildViewById(rootView, R.id.holderCardTextInputLayout);
                                                                                if (cardHolderLayout != null) {
                                                                                    final TextInputLayout cardNumberLayout = ViewBindings.findChildViewById(rootView, R.id.numberCardTextInputLayout);
                                                                                    if (cardNumberLayout != null) {
                                                                                        final TextInputLayout expiryLayout = ViewBindings.findChildViewById(rootView, R.id.expiryCardTextInputLayout);
                                                                                        if (expiryLayout != null) {
                                                                                            final TextInputLayout cvvLayout = ViewBindings.findChildViewById(rootView, R.id.securityCodeTextInputLayout);
                                                                                            if (cvvLayout != null) {
                                                                                                final TextView titleLabel = ViewBindings.findChildViewById(rootView, R.id.text_title);
                                                                                                if (titleLabel != null) {
                                                                                                    final TextView amountLabel = ViewBindings.findChildViewById(rootView, R.id.text_amount);
                                                                                                    if (amountLabel != null) {
                                                                                                        final TextView hintLabel = ViewBindings.findChildViewById(rootView, R.id.text_hint);
                                                                                                        if (hintLabel != null) {
                                                                                                            final TextView errorLabel = ViewBindings.findChildViewById(rootView, R.id.text_error);
                                                                                                            if (errorLabel != null) {
                                                                                                                final TextView footerLabel = ViewBindings.findChildViewById(rootView, R.id.text_footer);
                                                                                                                if (footerLabel != null) {
                                                                                                                    final TextView noteLabel = ViewBindings.findChildViewById(rootView, R.id.text_note);
                                                                                                                    if (noteLabel != null) {
                                                                                                                        final TextView totalLabel = ViewBindings.findChildViewById(rootView, R.id.text_total);
                                                                                                                        if (totalLabel != null) {
                                                                                                                            // feeLabel takes the view with id text_detail; the
                                                                                                                            // local name and the id differ, and a missing view
                                                                                                                            // is reported under text_detail.
                                                                                                                            final TextView feeLabel = ViewBindings.findChildViewById(rootView, R.id.text_detail);
                                                                                                                            if (feeLabel != null) {
                                                                                                                                final TextView bonusLabel = ViewBindings.findChildViewById(rootView, R.id.text_bonus);
                                                                                                                                if (bonusLabel != null) {
                                                                                                                                    // Reached only after all thirty lookups returned
                                                                                                                                    // non-null; the arguments are in constructor
                                                                                                                                    // parameter order.
                                                                                                                                    return new PaymentCardBinding(
                                                                                                                                            rootView,
                                                                                                                                            submitButton,
                                                                                                                                            cardHolderInput,
                                                                                                                                            cvvInput,
                                                                                                                                            expiryDateInput,
                                                                                                                                            cardNumberInput,
                                                                                                                                            logoVisa,
                                                                                                                                            logoMastercard,
                                                                                                                                            logoMaestro,
                                                                                                                                            logoPrivat,
                                                                                                                                            logoApplePay,
                                                                                                                                            cardLayout,
                                                                                                                                            detailsLayout,
                                                                                                                                            buttonsLayout,
                                                                                                                                            saveCardRadio,
                                                                                                                                            paymentGroup,
                                                                                                                                            headerLayout,
                                                                                                                                            amountSlider,
                                                                                                                                            cardHolderLayout,
                                                                                                                                            cardNumberLayout,
                                                                                                                                            expiryLayout,
                                                                                                                                            cvvLayout,
                                                                                                                                            titleLabel,
                                                                                                                                            amountLabel,
                                                                                                                                            hintLabel,
                                                                                                                                            errorLabel,
                                                                                                                                            footerLabel,
                                                                                                                                            noteLabel,
                                                                                                                                            totalLabel,
                                                                                                                                            feeLabel,
                                                                                                                                            bonusLabel
                                                                                                                                    );
                                                                                                                                }
                                                                                                                                // Reached when bonusLabel, the last lookup, is null,
                                                                                                                                // since the innermost if fell through without
                                                                                                                                // returning.
                                                                                                                                id = R.id.text_bonus;
                                                                                                                            } else {
                                                                                                                                id = R.id.text_detail;
                                                                                                                            }
                                                                                                                        } else {
                                                                                                                            id = R.id.text_total;
                                                                                                                        }
                                                                                                                    } else {
                                                                                                                        id = R.id.text_note;
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    id = R.id.text_footer;
                                                                                                                }
                                                                                                            } else {
                                                                                                                id = R.id.text_error;
                                                                                                            }
                                                                                                        } else {
                                                                                                            id = R.id.text_hint;
                                                                                                        }
                                                                                                    } else {
                                                                                                        id = R.id.text_amount;
                                                                                                    }
                                                                                                } else {
                                                                                                    id = R.id.text_title;
                                                                                                }
                                                                                            } else {
                                                                                                id = R.id.securityCodeTextInputLayout;
                                                                                            }
                                                                                        } else {
                                                                                            id = R.id.expiryCardTextInputLayout;
                                                                                        }
                                                                                    } else {
                                                                                        id = R.id.numberCardTextInputLayout;
                                                                                    }
                                                                                } else {
                                                                                    // Reached when holderCardTextInputLayout is missing
                                                                                    // but every earlier view, including the slider, was
                                                                                    // found.
                                                                                    id = R.id.holderCardTextInputLayout;
                                                                                }
                                                                            } else {
                                                                                id = R.id.slider_amount;
                                                                            }
                                                                        } else {
                                                                            id = R.id.layout_header;
                                                                        }
                                                                    } else {
                                                                        id = R.id.radio_group;
                                                                    }
                                                                } else {
                                                                    id = R.id.radio_save_card;
                                                                }
                                                            } else {
                                                                id = R.id.layout_buttons;
                                                            }
                                                        } else {
                                                            id = R.id.layout_details;
                                                        }
                                                    } else {
                                                        id = R.id.layout_card;
                                                    }
                                                } else {
                                                    // Reached when the last logo lookup fails; the four
                                                    // earlier logos were already found.
                                                    id = R.id.logo_apple_pay;
                                                }
                                            } else {
                                                id = R.id.logo_privat;
                                            }
                                        } else {
                                            id = R.id.logo_maestro;
                                        }
                                    } else {
                                        id = R.id.logo_mastercard;
                                    }
                                } else {
                                    id = R.id.logo_visa;
                                }
                            } else {
                                // Reached when the card-number input is missing after the holder,
                                // cvv and expiry inputs were found.
                                id = R.id.edittext_number;
                            }
                        } else {
                            id = R.id.edittext_expiry;
                        }
                    } else {
                        id = R.id.edittext_cvv;
                    }
                } else {
                    id = R.id.edittext_card_holder;
                }
            } else {
                // The outermost failure: no submit button was found and nothing else was searched.
                id = R.id.button_submit;
            }
            // Turns the recorded id into its full resource name through rootView's resources and
            // appends it to the fixed message; callers handling this failure must catch
            // NullPointerException.
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
            );
        }
    }

    /**
     * Inflates R.layout.widget_payment_card into a required parent and binds the parent. Because
     * the layout is attached to the parent, the returned binding's root is the parent, and its
     * lookups run over all of the parent's children, not just the ones this call added.
     */
    @NonNull
    public static PaymentCardBinding inflate(
            @NonNull final LayoutInflater inflater,
            @SuppressLint("UnknownNullness") final ViewGroup parent
    ) {
        // Enforces a non-null parent by hand, since the parameter is not annotated @NonNull; the
        // message is just the parameter name, and nothing is inflated when the check fails.
        if (parent == null) throw new NullPointerException("parent");
        // The two-argument inflate with a non-null root attaches the inflated views to parent; its
        // return value is not used because parent is already in hand.
        inflater.inflate(R.layout.widget_payment_card, parent);
        // Binding the parent works because the new views are now its descendants; if the layout
        // lacks one of the thirty ids, this throws after the views have already been added to
        // parent.
        return bind(parent);
    }
}
