package ua.com.eldera.shop.ui.wallet;

import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.MoreTab;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;

/**
 * Job 18, the wallet, signed in: the shop's server keeps no cards and no wallet for the demo account, so the
 * wallet opens with its card list empty, no banner and the button to add a card.
 */
public class WalletTest extends ShopAppTest {

    @Test
    public void emptyWalletOffersToAddACard() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        MoreTab.openProfile(activity);
        // the profile's row titled "Contacts" (not the contacts row, whose title adds its phones' state) opens the wallet
        MoreTab.tapProfileRow(activity, R.string.contacts_title);
        assertTrue("the wallet loads and offers to add a card",
                waitUntil(() -> wallet(activity) != null && wallet(activity).findViewById(R.id.b_add_card).isShown()));
        RecyclerView cards = wallet(activity).findViewById(R.id.recycler_view);
        assertTrue("no cards are listed", cards.getAdapter().getItemCount() == 0);
        assertTrue("no banner shows", !wallet(activity).findViewById(R.id.cv_banner).isShown());
    }

    private static View wallet(MainActivity activity) {
        Fragment screen = currentScreen(activity);
        return screen instanceof WalletFragment ? screen.getView() : null;
    }
}
