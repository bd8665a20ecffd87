package ua.com.eldera.shop.ui.market.chats;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.market.chats.chat.MarketChatFragment;

/**
 * The signed-in demo account's chats with sellers list its chat with Gadget Corner
 * (market_chats of shop-data.json); the chat shows the seller's message and a message sent from it. The delivery
 * tracking chat, opened from the orders, keeps the bottom bar.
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

    @Test
    public void trackingChatKeepsTheBottomBar() throws Exception {
        // the queue guide shows once over the first list with an order waiting in a queue: seen before here
        RuntimeEnvironment.getApplication().getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit()
                .putBoolean("show_guide_queue", false).commit();
        MainActivity activity = launch();
        signIn(activity);
        openFromMoreTab(activity, R.string.more_menu_my_orders);
        assertTrue("the orders offer the delivery tracking chat", waitUntil(() -> trackingAction(activity).isShown()));
        click(trackingAction(activity));
        assertTrue("the tracking chat opens",
                waitUntil(() -> currentScreen(activity) instanceof MarketChatFragment && currentScreen(activity).isResumed()));
        assertTrue("the bottom bar shows under the tracking chat", activity.findViewById(R.id.bottom_nav).isShown());
    }

    /** The orders' toolbar action that opens the delivery tracking chat. */
    private static View trackingAction(MainActivity activity) {
        Toolbar toolbar = currentScreen(activity).getView().findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.menu_search).getActionView();
    }

    /** The first row of the chats list, or null while it shows none. */
    private static View chatRow(MainActivity activity) {
        RecyclerView list = currentScreen(activity).getView() == null ? null : currentScreen(activity).getView().findViewById(R.id.recycler);
        return list == null || list.getChildCount() == 0 ? null : list.getChildAt(0);
    }
}
