package app.ui.listeners

import android.text.Editable
import android.text.TextWatcher

/**
 * Every TextWatcher callback defaults to a no-op, so an implementer such as TextInputErrorWatcher
 * overrides only the one it reacts to. The remaining callbacks then need no empty bodies.
 */
interface TextWatcherCallbacks : TextWatcher {
    /**
     * This method is intentionally left blank to allow optional implementation.
     * Override this method in implementing classes to handle text changes.
     */
    override fun afterTextChanged(s: Editable) {}

    /**
     * This method is intentionally left blank to allow optional implementation.
     * Subclasses can override this method to handle actions that need to occur
     * before the text is changed.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    /**
     * Called after the text within the TextView is changed.
     *
     * @param s The CharSequence of the text being typed or modified.
     * @param start An integer representing the position of the start of replaced text.
     * @param before An integer representing the length of replaced text.
     * @param count An integer representing the length of new text.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
