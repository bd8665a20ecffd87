/*
 * Declares an empty abstract type with no fields or methods.
 */
package ua.com.eldera.shop.ui.dialogs.checkout;

public abstract class CheckoutDialogBase {
}
