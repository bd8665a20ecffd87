package ua.com.eldera.shop.ui.shop_review;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import androidx.navigation.NavController;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;

/** How the app asks for a shop review: a "shop_review" push about a received order opens that order's review with the shop's marks. */
public class ShopReviewPushTest extends ShopAppTest {

    @Test
    public void openedShopReviewPushShowsTheOrdersReview() throws Exception {
        ActivityController<MainActivity> controller = launchController();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = controller.get();
        signIn(activity);

        NavController nav = navController(activity);
        // order 600101 of shop-data.json was received and not reviewed yet
        openPush(controller, Map.of("type", "shop_review", "id", "600101", "title", "How was the shop?", "message", "Rate your order's pick-up."));
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.shopReviewFragment));
        assertTrue(waitUntil(() -> activity.findViewById(R.id.second_mark) != null
                && ((ViewGroup) activity.findViewById(R.id.second_mark).findViewById(R.id.ll_votes)).getChildCount() == 1));
    }
}
