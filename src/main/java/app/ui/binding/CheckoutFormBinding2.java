/*
 * Binds a checkout layout rooted at a CoordinatorLayout to typed, final references: the root, held
 * twice as rootView and contentLayout, plus twenty children looked up by resource id. The static
 * bind method is the only caller of the private constructor. It looks the children up in a fixed
 * order, stops at the first one that is absent and throws a NullPointerException naming that id,
 * so a returned instance never holds a null field. Callers read the root through getRoot and the
 * children through the public fields; the object keeps no other state and does no work after
 * construction.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.ErrorView;

/**
 * Implements ViewBinding with CoordinatorLayout as the root type, so getRoot hands callers that
 * type without a cast at the call site. Every field is final and is set once in the private
 * constructor.
 */
public final class CheckoutFormBinding2 implements ViewBinding {
    /**
     * The view given to bind, cast to CoordinatorLayout. bind only reaches that cast after the
     * submit button and both checkboxes are found, so a root of another type that also lacks one
     * of those three fails with the missing-view exception rather than a ClassCastException.
     */
    private final CoordinatorLayout rootView;

    /**
     * Looked up first, by R.id.button_checkout; because the lookups are nested, its absence is the
     * one reported even if every other view is missing too.
     */
    public final Button submitButton;

    /**
     * Bound from R.id.checkbox_first, and the next field from R.id.checkbox_second; these are the
     * second and third lookups in bind.
     */
    public final MaterialCheckBox firstCheckBox;

    public final MaterialCheckBox secondCheckBox;

    /**
     * Holds the same object as rootView, because bind casts the root itself rather than looking up
     * a child; code that treats the two as separate containers is acting on one view.
     */
    public final CoordinatorLayout contentLayout;

    /**
     * The inputs below and the four TextInputLayout fields further down are bound from separate
     * ids, so each input and its layout are distinct references.
     */
    public final TextInputEditText nameInput;

    public final TextInputEditText phoneInput;

    public final TextInputEditText emailInput;

    /**
     * A MaterialAutoCompleteTextView rather than a TextInputEditText, bound from
     * R.id.edittext_city; it is the last of the input lookups.
     */
    public final MaterialAutoCompleteTextView cityInput;

    /**
     * Three LinearLayout children bound from R.id.layout_address, R.id.layout_delivery and
     * R.id.layout_payment, looked up in that order right after the inputs.
     */
    public final LinearLayout addressLayout;

    public final LinearLayout deliveryLayout;

    public final LinearLayout paymentLayout;

    /**
     * Bound from the textinputlayout_ ids in name, phone, email, city order, directly after the
     * three LinearLayouts.
     */
    public final TextInputLayout nameLayout;

    public final TextInputLayout phoneLayout;

    public final TextInputLayout emailLayout;

    public final TextInputLayout cityLayout;

    /**
     * Five TextView fields; priceText comes from R.id.text_price while the other four use
     * text_checkout_ ids.
     */
    public final TextView hintText;

    public final TextView noteText;

    public final TextView priceText;

    public final TextView titleText;

    public final TextView totalText;

    /**
     * Custom ErrorView bound from R.id.view_error; it is the last lookup, so it is only searched
     * for once the nineteen other children have been found.
     */
    public final ErrorView errorView;

    /**
     * Private, so bind is the only way to build an instance, and bind passes only non-null
     * references; the constructor itself stores its arguments without checking them.
     */
    private CheckoutFormBinding2(
            final CoordinatorLayout rootView,
            final Button submitButton,
            final MaterialCheckBox firstCheckBox,
            final MaterialCheckBox secondCheckBox,
            final CoordinatorLayout contentLayout,
            final TextInputEditText nameInput,
            final TextInputEditText phoneInput,
            final TextInputEditText emailInput,
            final MaterialAutoCompleteTextView cityInput,
            final LinearLayout addressLayout,
            final LinearLayout deliveryLayout,
            final LinearLayout paymentLayout,
            final TextInputLayout nameLayout,
            final TextInputLayout phoneLayout,
            final TextInputLayout emailLayout,
            final TextInputLayout cityLayout,
            final TextView hintText,
            final TextView noteText,
            final TextView priceText,
            final TextView titleText,
            final TextView totalText,
            final ErrorView errorView
    ) {
        // Assignments are by name, so their order has no effect; what matters is that bind passes
        // arguments in parameter order, since many neighbouring parameters share a type and a
        // swapped pair would still compile.
        this.rootView = rootView;
        this.submitButton = submitButton;
        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
        this.contentLayout = contentLayout;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.emailInput = emailInput;
        this.cityInput = cityInput;
        this.addressLayout = addressLayout;
        this.deliveryLayout = deliveryLayout;
        this.paymentLayout = paymentLayout;
        this.nameLayout = nameLayout;
        this.phoneLayout = phoneLayout;
        this.emailLayout = emailLayout;
        this.cityLayout = cityLayout;
        this.hintText = hintText;
        this.noteText = noteText;
        this.priceText = priceText;
        this.titleText = titleText;
        this.totalText = totalText;
        this.errorView = errorView;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        // Returns the same object as the public contentLayout field.
        return this.rootView;
    }

    /**
     * Looks up twenty children of rootView in a fixed order, each only after the one before it was
     * found. On success it builds the binding with the root cast to CoordinatorLayout; on the
     * first null it records that view's id and falls through to a single throw. For example, if
     * edittext_city is missing, submitButton through emailInput are found, cityInput is null, id
     * becomes R.id.edittext_city, and the address layout and everything after it are never
     * searched.
     */
    @NonNull
    public static CheckoutFormBinding2 bind(@NonNull final View rootView) {
        // Declared final without a value: each else branch and the statement after the innermost
        // return assign it exactly once, which the compiler checks, so the shared throw always has
        // an id to report.
        final int id;
        // The labelled block is never the target of a break; it only groups the lookups and the
        // throw, and every path through it either returns a binding or throws.
        findViews: {
            // Each lookup searches the children of rootView and their descendants for the id and
            // yields null if none matches; the null check that follows decides whether to go
            // deeper or to record this id.
            final Button submitButton = ViewBindings.findChildViewById(rootView, R.id.button_checkout);
            if (submitButton != null) {
                final MaterialCheckBox firstCheckBox = ViewBindings.findChildViewById(rootView, R.id.checkbox_first);
                if (firstCheckBox != null) {
                    final MaterialCheckBox secondCheckBox = ViewBindings.findChildViewById(rootView, R.id.checkbox_second);
                    if (secondCheckBox != null) {
                        // Casts the root itself instead of looking it up, so no null check
                        // follows; a root that is not a CoordinatorLayout throws
                        // ClassCastException here, before any of the inputs are searched.
                        final CoordinatorLayout contentLayout = (CoordinatorLayout) rootView;
                        final TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, R.id.edittext_name);
                        if (nameInput != null) {
                            final TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, R.id.edittext_phone);
                            if (phoneInput != null) {
                                final TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, R.id.edittext_email);
                                if (emailInput != null) {
                                    final MaterialAutoCompleteTextView cityInput = ViewBindings.findChildViewById(rootView, R.id.edittext_city);
                                    if (cityInput != null) {
                                        final LinearLayout addressLayout = ViewBindings.findChildViewById(rootView, R.id.layout_address);
                                        if (addressLayout != null) {
                                            final LinearLayout deliveryLayout = ViewBindings.findChildViewById(rootView, R.id.layout_delivery);
                                            if (deliveryLayout != null) {
                                                final LinearLayout paymentLayout = ViewBindings.findChildViewById(rootView, R.id.layout_payment);
                                                if (paymentLayout != null) {
                                                    final TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, R.id.textinputlayout_name);
                                                    if (nameLayout != null) {
                                                        final TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, R.id.textinputlayout_phone);
                                                        if (phoneLayout != null) {
                                                            final TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, R.id.textinputlayout_email);
                                                            if (emailLayout != null) {
                                                                final TextInputLayout cityLayout = ViewBindings.findChildViewById(rootView, R.id.textinputlayout_city);
                                                                if (cityLayout != null) {
                                                                    final TextView hintText = ViewBindings.findChildViewById(rootView, R.id.text_checkout_hint);
                                                                    if (hintText != null) {
                                                                        final TextView noteText = ViewBindings.findChildViewById(rootView, R.id.text_checkout_note);
                                                                        if (noteText != null) {
                                                                            final TextView priceText = ViewBindings.findChildViewById(rootView, R.id.text_price);
                                                                            if (priceText != null) {
                                                                                final TextView titleText = ViewBindings.findChildViewById(rootView, R.id.text_checkout_title);
                                                                                if (titleText != null) {
                                                                                    final TextView totalText = ViewBindings.findChildViewById(rootView, R.id.text_checkout_total);
                                                                                    if (totalText != null) {
                                                                                        final ErrorView errorView = ViewBindings.findChildViewById(rootView, R.id.view_error);
                                                                                        if (errorView != null) {
                                                                                            // Reached only when all twenty lookups returned
                                                                                            // non-null, so every field of the new binding is
                                                                                            // set.
                                                                                            return new CheckoutFormBinding2(
                                                                                                    (CoordinatorLayout) rootView,
                                                                                                    submitButton,
                                                                                                    firstCheckBox,
                                                                                                    secondCheckBox,
                                                                                                    contentLayout,
                                                                                                    nameInput,
                                                                                                    phoneInput,
                                                                                                    emailInput,
                                                                                                    cityInput,
                                                                                                    addressLayout,
                                                                                                    deliveryLayout,
                                                                                                    paymentLayout,
                                                                                                    nameLayout,
                                                                                                    phoneLayout,
                                                                                                    emailLayout,
                                                                                                    cityLayout,
                                                                                                    hintText,
                                                                                                    noteText,
                                                                                                    priceText,
                                                                                                    titleText,
                                                                                                    totalText,
                                                                                                    errorView
                                                                                            );
                                                                                        }
                                                                                        // Reached when errorView is null: the innermost if
                                                                                        // fell through without returning, so view_error is
                                                                                        // the missing id.
                                                                                        id = R.id.view_error;
                                                                                    } else {
                                                                                        id = R.id.text_checkout_total;
                                                                                    }
                                                                                } else {
                                                                                    id = R.id.text_checkout_title;
                                                                                }
                                                                            } else {
                                                                                id = R.id.text_price;
                                                                            }
                                                                        } else {
                                                                            id = R.id.text_checkout_note;
                                                                        }
                                                                    } else {
                                                                        id = R.id.text_checkout_hint;
                                                                    }
                                                                } else {
                                                                    id = R.id.textinputlayout_city;
                                                                }
                                                            } else {
                                                                id = R.id.textinputlayout_email;
                                                            }
                                                        } else {
                                                            id = R.id.textinputlayout_phone;
                                                        }
                                                    } else {
                                                        id = R.id.textinputlayout_name;
                                                    }
                                                } else {
                                                    id = R.id.layout_payment;
                                                }
                                            } else {
                                                id = R.id.layout_delivery;
                                            }
                                        } else {
                                            id = R.id.layout_address;
                                        }
                                    } else {
                                        id = R.id.edittext_city;
                                    }
                                } else {
                                    id = R.id.edittext_email;
                                }
                            } else {
                                id = R.id.edittext_phone;
                            }
                        } else {
                            id = R.id.edittext_name;
                        }
                    } else {
                        id = R.id.checkbox_second;
                    }
                } else {
                    id = R.id.checkbox_first;
                }
            } else {
                // The outermost failure: the checkout button was not found, and no other view was
                // looked up.
                id = R.id.button_checkout;
            }
            // Resolves the recorded id to its full resource name through rootView's resources and
            // appends it to the message, so a missing layout_payment shows up by name rather than
            // as a number; callers handling this failure must catch NullPointerException.
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
            );
        }
    }
}
