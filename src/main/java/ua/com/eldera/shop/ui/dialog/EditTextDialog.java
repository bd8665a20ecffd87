package ua.com.eldera.shop.ui.dialog;

/**
 * Declares no members, so it adds nothing beyond Object.
 */
public class EditTextDialog {
}
