package ua.com.eldera.shop.ui.order;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.MoreTab;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.order.complaint.OrderComplaintFragment;

/**
 * What an order's page offers when the shop's answer allows it: another recipient for a new order, confirmed by
 * a code sent to the new recipient's phone; the reserve of an order waiting at the shop, extended once; a complaint
 * about a received order whose goods don't match it.
 */
public class OrderPageActionsTest extends ShopAppTest {

    private static RecyclerView details(MainActivity activity) {
        return findList(currentScreen(activity).getView(), OrderDetailsAdapter.class);
    }

    /** The day, days from today, as the shop writes it. */
    private static String inDays(int days) {
        return OffsetDateTime.now(ZoneOffset.ofHours(2)).plusDays(days).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
    }

    @Before
    public void queueGuideSeen() {
        // the queue guide shows once over the first list with an order waiting in a queue: seen before here
        RuntimeEnvironment.getApplication().getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit()
                .putBoolean("show_guide_queue", false).commit();
    }

    @Test
    public void recipientIsChangedFromTheOrderPage() throws Exception {
        // the change offers the account's saved recipients: one saved before
        post("v2/recipient/create", demoToken(), "last_name=Koval&first_name=Olena&phone=380671112233");
        MainActivity activity = launch();
        NavController nav = navController(activity);
        signIn(activity);
        // the new order 600103 of shop-data.json may get another recipient: its page shows the demo user with a pencil
        MoreTab.openOrder(activity, 600103);
        assertTrue(waitUntil(() -> rowShowing(details(activity), "Demo User") != null));
        click(rowShowing(details(activity), "Demo User").findViewById(R.id.iv_edit_recipient));
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.OrderChangeRecipientFragment
                && "Demo".contentEquals(((EditText) activity.findViewById(R.id.et_first_name)).getText())));
        ((EditText) activity.findViewById(R.id.et_last_name)).setText("Koval");
        ((EditText) activity.findViewById(R.id.et_first_name)).setText("Olena");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("+380 67 111-22-33");
        ((EditText) activity.findViewById(R.id.et_second_name)).setText("Petrivna");
        click(activity.findViewById(R.id.b_apply));

        assertTrue("the code is asked for", waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.input) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(server.lastSmsCode("380671112233"));
        click(dialog.findViewById(R.id.primary_button_2));
        assertTrue("back on the order, which shows the new recipient with the middle name", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_order
                && rowShowing(details(activity), "Olena Petrivna Koval") != null));
    }

    @Test
    public void reserveIsExtendedOnce() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        // order 600102 of shop-data.json waits at the shop: kept 5 days from 2 days ago; the shop extends it once, by 3 days
        MoreTab.openOrder(activity, 600102);
        assertTrue(waitUntil(() -> rowShowing(details(activity), "until " + inDays(3)) != null));
        View top = rowShowing(details(activity), "until " + inDays(3));
        // the same row: the order waits for payment online, and its waybill can be copied
        assertTrue(shows(top, activity.getString(R.string.order_payment_waiting)) && top.findViewById(R.id.tv_pay).isShown());
        click(top.findViewById(R.id.iv_ttn_copy));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue("20450000654321".contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText()));

        // the page's loader, while it shows, takes no tap: a shopper waits for it
        assertTrue(waitUntil(() -> idleScreen(activity, OrderFragment.class, OrderViewModel.class)));
        click(top.findViewById(R.id.b_reserve_extend));
        assertTrue("the shop's answer shows", waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "The reserve is extended until " + inDays(6))));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue("the page shows the new day, and no more Extend", waitUntil(() -> rowShowing(details(activity), "until " + inDays(6)) != null
                && !rowShowing(details(activity), "until " + inDays(6)).findViewById(R.id.b_reserve_extend).isShown()));
    }

    @Test
    public void orderComplaintIsSentWithItsReason() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        // the received order 600101 of shop-data.json takes complaints; the shop's reasons for an order are its data's
        MoreTab.openOrder(activity, 600101);
        MoreTab.tapOrderButton(activity, R.string.button_leave_complaint);
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.inconsistencyRadio).isShown()));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.inconsistencyRadio));
        assertTrue("the form lists the order's reasons", waitUntil(() -> currentScreen(activity) instanceof OrderComplaintFragment
                && shows(currentScreen(activity).getView(), "Other goods came than those ordered")));
        View form = currentScreen(activity).getView();
        click(((RadioGroup) form.findViewById(R.id.order_complaint_reasons)).getChildAt(0));
        ((EditText) form.findViewById(R.id.order_complaint_comment)).setText("A phone of another colour came than the one ordered");
        click(form.findViewById(R.id.order_complaint_send));
        assertTrue("the app's answer shows", waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.order_complaint_success_message))));
    }
}
