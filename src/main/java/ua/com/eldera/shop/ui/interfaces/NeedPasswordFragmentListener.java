/*
 * Callback delivering the password given when the user taps submit.
 */
package ua.com.eldera.shop.ui.interfaces;

public interface NeedPasswordFragmentListener {
    void onSubmitClick(String password);
}
