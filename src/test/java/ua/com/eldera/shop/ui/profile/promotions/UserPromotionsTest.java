package ua.com.eldera.shop.ui.profile.promotions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.promotions.PromotionItem;
import ua.com.eldera.shop.ui.promotions.PromotionsItemsAdapter;

/**
 * The user's promotions, opened by the shop's link /cabinet/promotions/: a signed-in user who has registered
 * for none sees the empty state; once the shop holds the user's registration for "coffee-week" (with the user's own
 * order 600101), the screen lists that promotion.
 */
public class UserPromotionsTest extends ShopAppTest {

    @Test
    public void listsThePromotionsTheUserRegisteredFor() throws Exception {
        ActivityController<MainActivity> controller = launchController();
        MainActivity activity = controller.get();
        signIn(activity);

        openMyPromotionsLink(controller);
        assertTrue("none yet: the empty state shows", waitUntil(() -> currentScreen(activity) instanceof UserPromotionsFragment
                && activity.findViewById(R.id.v_empty).isShown()));

        post("v2/promotions/register", demoToken(), "promotions_id=2&name=Demo&email=demo%40example.com&phone=380501234567&order=600101");

        activity.onBackPressed();
        assertTrue(waitUntil(() -> !(currentScreen(activity) instanceof UserPromotionsFragment)));
        openMyPromotionsLink(controller);
        View root = activity.getWindow().getDecorView();
        assertTrue("the registered promotion is listed", waitUntil(() -> titles(root).equals(List.of("Coffee week"))));
        assertTrue("and no empty state", !activity.findViewById(R.id.v_empty).isShown());
    }

    /** The shop's link to the user's promotions, opened as a link opens the app. */
    private static void openMyPromotionsLink(ActivityController<MainActivity> controller) {
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/cabinet/promotions/")));
    }

    private static List<String> titles(View root) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = findList(root, PromotionsItemsAdapter.class);
        if (list == null) return titles;
        for (Object item : ((PromotionsItemsAdapter) list.getAdapter()).getCurrentList()) {
            if (item instanceof PromotionItem) titles.add(((PromotionItem) item).getPromotion().getTitle());
        }
        return titles;
    }
}
