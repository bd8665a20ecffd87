/*
 * Signs in, opens the recipients list from the profile, taps its Add a recipient entry, fills in
 * and applies the recipient form, and checks that the list then shows the new recipient. The
 * recipients helper looks the list up by its adapter type on whatever screen is current. textView
 * searches a view tree depth-first for a text view whose whole text equals the given string, and
 * the test uses it to find and tap the add entry.
 */
package ua.com.eldera.shop.ui.profile.recipients;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import ua.com.eldera.shop.MoreTab;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.profile.recipients.recipient.RecipientFragment;

/** Recipients: from the profile, the recipients list shows Add a recipient; a recipient added is kept by the shop and listed. */
public class RecipientsFragmentTest extends ShopAppTest {

    /**
     * The list is looked up anew on each call because the current screen changes as the test moves
     * on; callers rely on it only once the screen is a RecipientsFragment.
     */
    private static RecyclerView recipients(MainActivity activity) {
        return findList(currentScreen(activity).getView(), RecipientsAdapter.class);
    }

    @Test
    public void recipientIsAddedAndListed() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        MoreTab.openProfile(activity);
        assertTrue(waitUntil(() -> viewInRows(activity.findViewById(R.id.recycler_view), R.id.tv_recipient) != null));
        // The row is tapped through the parent of its tv_recipient text, not through the text view
        // itself.
        click((View) viewInRows(activity.findViewById(R.id.recycler_view), R.id.tv_recipient).getParent());

        // The label comes from the app's resources, so the search matches whatever language the
        // app shows.
        String add = activity.getString(R.string.recipients_add);
        // the list as it first shows, unscrolled
        assertTrue("the list shows Add a recipient", waitUntil(() -> currentScreen(activity) instanceof RecipientsFragment
                && textView(recipients(activity), add) != null && textView(recipients(activity), add).getHeight() > 0));
        // The height check before this line makes sure the entry is laid out before it is tapped.
        click(textView(recipients(activity), add));
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof RecipientFragment));
        View form = currentScreen(activity).requireView();
        ((EditText) form.findViewById(R.id.et_last_name)).setText("Koval");
        ((EditText) form.findViewById(R.id.et_first_name)).setText("Olena");
        ((EditText) form.findViewById(R.id.et_phone)).setText("+380 67 111-22-33");
        // Applying the form should return the app to RecipientsFragment, and the wait below checks
        // for that before reading the list.
        click(form.findViewById(R.id.b_apply));
        assertTrue("the list shows the recipient", waitUntil(() -> currentScreen(activity) instanceof RecipientsFragment
                && shows(recipients(activity), "Koval Olena")));
        // the row reads the name, then the phone on the next line
        assertTrue("saved without a middle name, its name reads alone", waitUntil(() -> shows(recipients(activity), "Koval Olena\n")));
    }

    /** The text view within the view that shows just the text. */
    private static View textView(View view, String text) {
        // contentEquals compares the whole text, so a view whose text only contains the label does
        // not match.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return view;
        // Children are visited in order and the first match is returned. The search gives null
        // when nothing matches, for example while the list has no rows yet.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = textView(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
