package ua.com.eldera.shop.ui.profile.subscriptions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.MoreTab;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;

/**
 * Subscriptions: switching one off asks why and the shop keeps it off; switching it on again is kept too
 * (each checked by opening the screen anew).
 */
public class SubscriptionsFragmentTest extends ShopAppTest {

    /** The switch of the subscription with this title, or null while it isn't shown. */
    private static CompoundButton switchOf(View view, String title) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            TextView message = group.findViewById(R.id.message);
            View toggle = group.findViewById(R.id.switch_material);
            if (message != null && toggle != null && message.getParent() == group && title.contentEquals(message.getText())) {
                return (CompoundButton) toggle;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                CompoundButton found = switchOf(group.getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Opens the subscriptions screen anew from the profile (its row titled "Help" leads there; a shown subscriptions screen is
     * left back to the profile first) and returns the subscription's switch as the shop reports it.
     */
    private static CompoundButton open(MainActivity activity, String title) throws Exception {
        if (navController(activity).getCurrentDestination().getId() == R.id.dest_subscriptions_fragment) {
            activity.getOnBackPressedDispatcher().onBackPressed();
        }
        MoreTab.tapProfileRow(activity, R.string.help_title);
        assertTrue("the shop's subscriptions show", waitUntil(() -> switchOf(activity.findViewById(R.id.rv_subscriptions), title) != null));
        return switchOf(activity.findViewById(R.id.rv_subscriptions), title);
    }

    @Test
    public void subscriptionIsSwitchedOffWithAReasonAndOnAgain() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        MoreTab.openProfile(activity);
        CompoundButton drops = open(activity, "Price drops");
        assertTrue(drops.isChecked());

        click(drops);
        assertTrue("the app asks why", waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getListView() != null
                    && ((AlertDialog) d).getListView().getCount() == 2;
        }));
        AlertDialog why = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView reasons = why.getListView();
        reasons.performItemClick(reasons.getChildAt(1), 1, reasons.getItemIdAtPosition(1));
        click(why.getButton(DialogInterface.BUTTON_POSITIVE));

        assertTrue("the shop keeps it off", waitUntil(() -> {
            try {
                return !open(activity, "Price drops").isChecked();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
        assertTrue("the others stay on", open(activity, "News and promotions").isChecked());

        click(open(activity, "Price drops"));
        assertTrue("the shop keeps it on again", waitUntil(() -> {
            try {
                return open(activity, "Price drops").isChecked();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
    }
}
