/*
 * Signs in by e-mail as the account whose id is 2 and reaches its premium history through
 * PremiumOfferTest.openPremium and the second option's button. One test clicks the auto-renewal
 * checkbox, goes back and reopens the history, and expects it unchecked. The same test then looks
 * for a history row showing the subscription's start and end dates. The other test expects the
 * premium screen's header to hold a fixed string and the end date. Both tests build the expected
 * dates with the default locale's "d MMMM yyyy" pattern.
 */
package ua.com.eldera.shop.ui.premiumhistory;

import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.manager.UserManager;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.premium.OptionItemsAdapter;
import ua.com.eldera.shop.ui.premium.PremiumOfferTest;

/**
 * A shopper with an active premium subscription (the data's second account, renewed automatically) reaches its
 * history from the premium screen's option, and turns auto-renewal off there; the shop keeps it off, and the history dates
 * the subscription. The premium screen shows when the subscription ends.
 */
public class PremiumHistoryFragmentTest extends ShopAppTest {

    @Test
    public void autoRenewalTurnedOff() throws Exception {
        MainActivity activity = launch();
        signInAsSubscriber(activity);

        openHistory(activity);
        // The checkbox is null until the history screen and its view exist, so the wait polls
        // without failing.
        assertTrue("auto-renewal shows on", waitUntil(() -> autoRenewal(activity) != null && autoRenewal(activity).isChecked()));
        click(autoRenewal(activity));
        // The pause gives the change time to reach the shop before the screen is left.
        pause(1000);

        // Going back and reopening rebuilds the screen, so the checkbox's state comes from freshly
        // loaded data and not from the earlier click.
        pressBack(activity);
        openHistory(activity);
        assertTrue("the shop kept it off", waitUntil(() -> autoRenewal(activity) != null && !autoRenewal(activity).isChecked()));
        // The expected text uses the default locale, so month names match the row's on any locale.
        SimpleDateFormat day = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault());
        String dates = day.format(new GregorianCalendar(2026, Calendar.JUNE, 30, 12, 0).getTime()) + " - "
                + day.format(new GregorianCalendar(2027, Calendar.JUNE, 30, 12, 0).getTime());
        // A row only has to contain the "start - end" text; the wait above has already let the
        // list load.
        assertTrue("its row dates the subscription", rowShowing(findList(currentScreen(activity).requireView(), PremiumHistoryItemsAdapter.class), dates) != null);
    }

    @Test
    public void premiumScreenShowsTheSubscriptionsEndDate() throws Exception {
        MainActivity activity = launch();
        signInAsSubscriber(activity);
        PremiumOfferTest.openPremium(activity);
        String end = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(new GregorianCalendar(2027, Calendar.JUNE, 30, 12, 0).getTime());
        TextView header = currentScreen(activity).requireView().findViewById(R.id.premium_purchase_price);
        // The header is the premium_text_2 string, a line break, then the end date.
        assertTrue("active until its end date", waitUntil(() -> header.isShown()
                && header.getText().toString().equals(activity.getString(R.string.premium_text_2) + "\n" + end)));
    }

    private static void signInAsSubscriber(MainActivity activity) throws InterruptedException {
        openLoginScreen(activity);
        openEmailForm(activity);
        ((EditText) activity.findViewById(R.id.et_email)).setText("maria@example.com");
        ((EditText) activity.findViewById(R.id.et_password)).setText("maria1234");
        click(activity.findViewById(R.id.b_sign_in));
        // User id 2 confirms the session switched to this account.
        assertTrue("signed in", waitUntil(() -> UserManager.Companion.getInstance().getUser().getId() == 2));
    }

    /** The premium screen's 12 months option, the subscription's, opens its history. */
    private static void openHistory(MainActivity activity) throws InterruptedException {
        PremiumOfferTest.openPremium(activity);
        // Index 1 is the second of the two options the premium screen lists; for this subscriber
        // its button leads to the history.
        click(findList(activity.getWindow().getDecorView(), OptionItemsAdapter.class).getChildAt(1).findViewById(R.id.option_button));
        assertTrue("the history opens", waitUntil(() -> currentScreen(activity) instanceof PremiumHistoryFragment));
    }

    private static CheckBox autoRenewal(MainActivity activity) {
        Fragment screen = currentScreen(activity);
        // Null when another screen is current or its view is gone; otherwise the first CheckBox in
        // the view tree.
        return screen instanceof PremiumHistoryFragment && screen.getView() != null ? find(screen.getView(), CheckBox.class) : null;
    }
}
