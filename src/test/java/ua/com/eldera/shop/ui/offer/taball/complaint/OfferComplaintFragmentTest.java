/*
 * Walks a signed-in shopper through a complaint about a good: open its page, tap the complain
 * control on its "all" tab, fill the form, pick an order on a separate screen, and send. Every
 * step waits on the screen that is actually current before touching its views, because lists and
 * reasons arrive later. The order number read from the picked row is later compared, as digits,
 * with what the form's order field shows. Success means an AlertDialog is showing with the
 * complaint_sent text.
 */
package ua.com.eldera.shop.ui.offer.taball.complaint;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.offer.taball.TabAllFragment;
import ua.com.eldera.shop.ui.offer.taball.TabAllItemsAdapter;
import ua.com.eldera.shop.ui.promotion.registration.pick_order_number.PickOrderNumberFragment;

/** A signed-in shopper complains about a good from its page, picks the order that the complaint is about from their orders, and sends it. */
public class OfferComplaintFragmentTest extends ShopAppTest {

    @Test
    public void complaintTakesThePickedOrderAndIsSent() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        openOfferPage(activity, "Nokta X5 6/128GB Black");
        // The complain control sits in a row of the tab's list, so it can be found only once the
        // rows exist; clicking right away would click null.
        assertTrue(waitUntil(() -> viewInRows(findList(innerScreen(activity, TabAllFragment.class), TabAllItemsAdapter.class), R.id.v_complain) != null));
        click(viewInRows(findList(innerScreen(activity, TabAllFragment.class), TabAllItemsAdapter.class), R.id.v_complain));

        // A non-empty option group means the reasons have arrived; the first one is chosen,
        // whatever it is.
        assertTrue("the complaint form lists the server's reasons", waitUntil(() -> currentScreen(activity) instanceof OfferComplaintFragment
                && ((RadioGroup) currentScreen(activity).getView().findViewById(R.id.option_group)).getChildCount() > 0));
        View form = currentScreen(activity).getView();
        click(((RadioGroup) form.findViewById(R.id.option_group)).getChildAt(0));
        ((EditText) form.findViewById(R.id.et_details)).setText("The colour differs from the photo");

        // the order number is picked from the shopper's orders
        click(form.findViewById(R.id.b_pick_order));
        assertTrue("the shopper's orders are listed", waitUntil(() -> currentScreen(activity) instanceof PickOrderNumberFragment
                && ((RecyclerView) currentScreen(activity).getView().findViewById(R.id.recycler)).getChildCount() > 0));
        // The number is read before the click, because the picker screen goes away once a row is
        // picked.
        View order = row(currentScreen(activity).getView().findViewById(R.id.recycler), 0);
        String number = shownDigits(order, R.id.tv_order_number);
        click(order);
        // Without the isEmpty check, two empty digit readings would count as a match.
        assertTrue("the picked order's number comes back into the complaint", waitUntil(() -> currentScreen(activity) instanceof OfferComplaintFragment
                && !number.isEmpty() && number.equals(shownDigits(currentScreen(activity).getView(), R.id.et_order_number))));

        // The view is looked up again instead of reusing form, which was captured before the
        // detour to the picker.
        click(currentScreen(activity).getView().findViewById(R.id.b_send));
        assertTrue("the complaint is sent", waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.complaint_sent))));
    }
}
