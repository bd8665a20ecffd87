/*
 * Answers a question about a good and checks that the answer survives a fresh load of the page.
 * The test opens the questions tab, taps the question's reply icon, types in the answer form and
 * sends. It then confirms the dialog and waits for the form to close. Finally it opens the page
 * again, expands the question and looks for the answer text on its card.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.answer;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.offer.tabquestions.TabQuestionsFragment;

/** A signed-in user answers a question about an offer from its questions tab, which then shows the answer under it. */
public class AnswerFragmentTest extends ShopAppTest {

    @Test
    public void answerIsListedUnderTheQuestion() throws Exception {
        MainActivity activity = launch();
        signIn(activity);

        // question 3 of offer 1001: "Does it support two SIM cards?"
        openOfferPage(activity, "Nokta X5 6/128GB Black");
        openOfferTab(activity, R.string.offer_tab_questions);
        // questionCard returns null until the tab and its rows exist, so the test polls before
        // clicking.
        assertTrue(waitUntil(() -> questionCard(activity, "Does it support two SIM cards?") != null));
        click(questionCard(activity, "Does it support two SIM cards?").findViewById(R.id.iv_reply));
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof AnswerFragment && currentScreen(activity).getView() != null));
        View form = currentScreen(activity).getView();
        ((EditText) form.findViewById(R.id.et_answer)).setText("Yes, and an eSIM too.");
        click(form.findViewById(R.id.b_send));
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        // Confirming the dialog is what closes the form; the next wait makes sure the page is
        // reopened from the screen that follows the form, not from the form itself.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(waitUntil(() -> !(currentScreen(activity) instanceof AnswerFragment)));

        // The answer is looked for on a newly opened page, not on the one left before answering.
        openOfferPage(activity, "Nokta X5 6/128GB Black");
        openOfferTab(activity, R.string.offer_tab_questions);
        assertTrue(waitUntil(() -> questionCard(activity, "Does it support two SIM cards?") != null));
        // The answer is looked for only after this button on the card is clicked.
        click(questionCard(activity, "Does it support two SIM cards?").findViewById(R.id.secondary_button));
        assertTrue(waitUntil(() -> shows(questionCard(activity, "Does it support two SIM cards?"), "Yes, and an eSIM too.")));
    }

    /** The card of the questions tab's question with the text, scrolled into view, or null. */
    private static View questionCard(MainActivity activity, String text) {
        // A missing tab gives null, which keeps waitUntil polling instead of failing.
        View tab = innerScreen(activity, TabQuestionsFragment.class);
        return tab == null ? null : rowShowing(tab.findViewById(R.id.vList), text);
    }
}
