/*
 * Checks the card-number and dash formatting watchers by passing raw text to afterTextChanged, as
 * an edit field does, and reading what they leave in the Editable.
 */
package app.ui.listeners

import android.text.SpannableStringBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TextWatchersTest {

    /**
     * The watcher rewrites the Editable in place, so the helper returns the builder's text after
     * the call.
     */
    private fun DigitGroupingWatcher.type(text: String): String =
        SpannableStringBuilder(text).also { afterTextChanged(it) }.toString()

    private fun DashGroupingWatcher.type(text: String): String =
        SpannableStringBuilder(text).also { afterTextChanged(it) }.toString()

    @Test
    fun digitGroupingGroupsDigitsByFour() {
        val watcher = DigitGroupingWatcher()
        assertEquals("1234 5678 1234 5678", watcher.type("1234567812345678"))
    }

    @Test
    fun digitGroupingDropsNonDigitsAndKeepsAShortLastGroup() {
        val watcher = DigitGroupingWatcher()
        // Letters and spaces are dropped before grouping, leaving 12345 as one group of four and
        // one of one.
        assertEquals("1234 5", watcher.type("12-34 5"))
    }

    /**
     * After sixteen digits are accepted, a seventeenth makes the watcher put back the text it
     * accepted last.
     */
    @Test
    fun digitGroupingKeepsThePreviousTextPastSixteenDigits() {
        val watcher = DigitGroupingWatcher()
        watcher.type("1234567812345678")
        assertEquals("1234 5678 1234 5678", watcher.type("12345678123456789"))
    }

    @Test
    fun dashGroupingUppercasesAndPutsADashAfterEveryFourCharacters() {
        val watcher = DashGroupingWatcher()
        assertEquals("ABCD-1234-EFGH", watcher.type("abcd1234efgh"))
    }

    @Test
    fun dashGroupingKeepsSixteenCharacters() {
        val watcher = DashGroupingWatcher()
        // Twenty characters are cut to sixteen, which make four groups with three dashes.
        assertEquals("ABCD-1234-EFGH-IJKL", watcher.type("abcd1234efghijklmnop"))
    }

    @Test
    fun dashGroupingRegroupsTextThatAlreadyHasDashes() {
        val watcher = DashGroupingWatcher()
        // Dashes already typed are removed before regrouping, so abcd12 becomes ABCD-12.
        assertEquals("ABCD-12", watcher.type("ab-cd12"))
    }
}
