package ua.com.eldera.shop.ui.market.chats;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.market.chats.chat.MarketChatFragment;

/**
 * Job 21: the signed-in demo account's chats with sellers list its chat with Gadget Corner
 * (market_chats of shop-data.json); the chat shows the seller's message and a message sent from it.
 */
public class MarketChatsFragmentTest extends ShopAppTest {

    @Test
    public void chatWithSellerShowsItsMessagesAndTakesANewOne() throws Exception {
        MainActivity activity = launch();
        signIn(activity);

        openFromMoreTab(activity, R.string.more_menu_my_messages);
        assertTrue("the chats list shows the chat with the seller",
                waitUntil(() -> currentScreen(activity) instanceof MarketChatsFragment && chatRow(activity) != null
                        && shows(chatRow(activity), "Gadget Corner")));

        click(chatRow(activity));
        assertTrue("the chat shows the seller's message",
                waitUntil(() -> currentScreen(activity) instanceof MarketChatFragment
                        && shows(currentScreen(activity).getView(), "Your parcel leaves our warehouse today")));

        ((EditText) activity.findViewById(R.id.et_message)).setText("Is it insured?");
        assertTrue("the send button shows for the typed message", waitUntil(() -> activity.findViewById(R.id.iv_send).isShown()));
        click(activity.findViewById(R.id.iv_send));
        assertTrue("the sent message shows in the chat",
                waitUntil(() -> currentScreen(activity) instanceof MarketChatFragment
                        && shows(currentScreen(activity).getView().findViewById(R.id.rv_messages), "Is it insured?")));
    }

    /** The first row of the chats list, or null while it shows none. */
    private static View chatRow(MainActivity activity) {
        RecyclerView list = currentScreen(activity).getView() == null ? null : currentScreen(activity).getView().findViewById(R.id.recycler);
        return list == null || list.getChildCount() == 0 ? null : list.getChildAt(0);
    }
}
