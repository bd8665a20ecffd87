package ua.com.eldera.shop.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.MoreTab;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;

/**
 * The wallet, signed in: it opens with no cards and asks to confirm the account's phone; confirmed by the code
 * sent, a card typed into the card form is tokenized by the card service and kept by the shop, and the wallet lists it.
 */
public class WalletTest extends ShopAppTest {

    @Test
    public void cardAddedOnceThePhoneIsConfirmedIsListed() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        MoreTab.openProfile(activity);
        // the profile's row titled "Contacts" (not the contacts row, whose title adds its phones' state) opens the wallet
        MoreTab.tapProfileRow(activity, R.string.contacts_title);
        assertTrue("the wallet loads and asks to confirm the phone",
                waitUntil(() -> wallet(activity) != null && wallet(activity).findViewById(R.id.b_confirm_phone).isShown()));
        RecyclerView cards = wallet(activity).findViewById(R.id.recycler_view);
        assertEquals("no cards yet", 0, cards.getAdapter().getItemCount());

        click(wallet(activity).findViewById(R.id.b_confirm_phone));
        assertTrue("the code is asked for", waitUntil(() -> shownDialog(R.id.input) != null));
        Dialog code = shownDialog(R.id.input);
        ((EditText) code.findViewById(R.id.input)).setText(server.lastSmsCode("380501234567"));
        click(code.findViewById(R.id.primary_button_2));
        assertTrue("the phone is confirmed", waitUntil(() -> !wallet(activity).findViewById(R.id.cv_confirm_phone).isShown()
                && ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && shownDialog(R.id.input) == null));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        click(wallet(activity).findViewById(R.id.b_add_card));
        assertTrue("the card form opens", waitUntil(() -> shownDialog(R.id.card_number_input) != null));
        AlertDialog form = (AlertDialog) shownDialog(R.id.card_number_input);
        ((EditText) form.findViewById(R.id.card_number_input)).setText("4111 1111 1111 1111");
        ((EditText) form.findViewById(R.id.expiry_date_input)).setText("12/40");
        ((EditText) form.findViewById(R.id.card_holder_input)).setText("123");
        click(form.getButton(DialogInterface.BUTTON_POSITIVE));

        assertTrue("the wallet lists the kept card, the default one",
                waitUntil(() -> cards.getAdapter().getItemCount() == 1 && shows(cards, "1111") && cards.findViewById(R.id.default_badge).isShown()));
    }

    private static View wallet(MainActivity activity) {
        Fragment screen = currentScreen(activity);
        return screen instanceof WalletFragment ? screen.getView() : null;
    }

    /** The dialog that shows now, if it holds a view with the id. */
    private static Dialog shownDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog : null;
    }
}
