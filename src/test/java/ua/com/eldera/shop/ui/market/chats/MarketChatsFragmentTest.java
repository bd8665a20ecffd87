package ua.com.eldera.shop.ui.market.chats;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import ua.com.eldera.shop.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.stubs.server.ShopServer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.login.LoginFragment;
import ua.com.eldera.shop.ui.market.chats.chat.MarketChatFragment;

/**
 * Job 21: the signed-in demo account's chats with sellers list its chat with Gadget Corner
 * (market_chats of shop-data.json); the chat shows the seller's message and a message sent from it.
 */
@RunWith(AppTestRunner.class)
public class MarketChatsFragmentTest {

    private static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start(0);
        System.setProperty("shop.api.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void chatWithSellerShowsItsMessagesAndTakesANewOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_main);

        // sign in as the demo account the way the app does
        nav.navigate(LoginFragment.Companion.createDirections("", "", false, false, 0));
        waitUntil(() -> activity.findViewById(R.id.ll_alt_login) != null && activity.findViewById(R.id.ll_alt_login).getVisibility() == View.VISIBLE);
        click(activity, R.id.b_alt_login);
        click(activity, R.id.b_by_email);
        ((EditText) activity.findViewById(R.id.et_email)).setText("demo@example.com");
        ((EditText) activity.findViewById(R.id.et_password)).setText("demo1234");
        click(activity, R.id.b_sign_in);
        waitUntil(() -> nav.getCurrentDestination().getId() != R.id.dest_hilt_login_fragment);

        nav.navigate(MarketChatsFragment.Companion.toOrderDirections(null));
        assertTrue("the chats list shows the chat with the seller",
                waitUntil(() -> currentScreen(activity) instanceof MarketChatsFragment && chatRow(activity) != null
                        && shows(chatRow(activity), "Gadget Corner")));

        chatRow(activity).performClick();
        assertTrue("the chat shows the seller's message",
                waitUntil(() -> currentScreen(activity) instanceof MarketChatFragment
                        && shows(currentScreen(activity).getView(), "Your parcel leaves our warehouse today")));

        ((EditText) activity.findViewById(R.id.et_message)).setText("Is it insured?");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.iv_send).performClick();
        assertTrue("the sent message shows in the chat",
                waitUntil(() -> currentScreen(activity) instanceof MarketChatFragment
                        && shows(currentScreen(activity).getView().findViewById(R.id.rv_messages), "Is it insured?")));
    }

    /** The first row of the chats list, or null while it shows none. */
    private static View chatRow(MainActivity activity) {
        RecyclerView list = currentScreen(activity).getView() == null ? null : currentScreen(activity).getView().findViewById(R.id.recycler);
        return list == null || list.getChildCount() == 0 ? null : list.getChildAt(0);
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    private static Fragment currentScreen(MainActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_main);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static boolean shows(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    private static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
