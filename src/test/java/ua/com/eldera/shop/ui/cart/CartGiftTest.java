package ua.com.eldera.shop.ui.cart;

import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.dialogs.offer.ChooseGiftDialog;

/** The cart's gifts: a gift chosen in the cart goes with its good to the checkout. */
public class CartGiftTest extends ShopAppTest {

    /** A good with a choice of gifts: Choose a gift in its cart row opens the gifts, and the one chosen shows with it at checkout. */
    @Test
    public void giftChosenInCartShowsAtCheckout() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        // offer 1102 comes with one of two gifts (Lumo Buds 2, Vesta Wired Basic), none until one is chosen
        buyFromOfferPage(activity, "Brisk Book 16 i7/32/1TB");
        RecyclerView cart = activity.findViewById(R.id.recycler_view);
        assertTrue("the cart row offers to choose a gift", waitUntil(() -> rowShowing(cart, "Brisk Book 16") != null
                && rowShowing(cart, "Brisk Book 16").findViewById(R.id.b_choose).isShown()));
        click(rowShowing(cart, "Brisk Book 16").findViewById(R.id.b_choose));
        assertTrue("the gifts show", waitUntil(() -> giftRow(activity, "Vesta Wired Basic") != null));
        click(giftRow(activity, "Vesta Wired Basic"));
        assertTrue("the cart row shows the chosen gift", waitUntil(() -> shows(rowShowing(cart, "Brisk Book 16").findViewById(R.id.ll_gift), "Vesta Wired Basic")));

        assertTrue("the checkout shows the good with its gift", waitUntil(() -> tappedUntilCheckout(activity)
                && shows(activity.findViewById(R.id.rv_checkout_orders), "Brisk Book 16")
                && shows(activity.findViewById(R.id.rv_checkout_orders), "Vesta Wired Basic")));
    }

    /** The gift dialog's row that shows the title, or null while the dialog shows none. */
    private static View giftRow(MainActivity activity, String title) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_main);
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            View row = f instanceof ChooseGiftDialog && f.getView() != null ? rowShowing(f.getView().findViewById(R.id.list), title) : null;
            if (row != null) return row.findViewById(R.id.ll_background);
        }
        return null;
    }
}
