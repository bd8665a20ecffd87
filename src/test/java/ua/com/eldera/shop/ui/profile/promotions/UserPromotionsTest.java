package ua.com.eldera.shop.ui.profile.promotions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.promotions.PromotionItem;
import ua.com.eldera.shop.ui.promotions.PromotionsItemsAdapter;

/**
 * Job 20, the user's promotions: a signed-in user who has registered for none sees the empty state; once the shop
 * holds the user's registration for "coffee-week" (with the user's own order 600101), the screen lists that promotion.
 */
public class UserPromotionsTest extends ShopAppTest {

    @Test
    public void listsThePromotionsTheUserRegisteredFor() throws Exception {
        MainActivity activity = launch();
        signIn(activity);

        navController(activity).navigate(UserPromotionsFragment.Companion.getNavigationDirections());
        assertTrue("none yet: the empty state shows", waitUntil(() -> activity.findViewById(R.id.v_empty).isShown()));

        post("v2/promotions/register", demoToken(), "promotions_id=2&name=Demo&email=demo%40example.com&phone=380501234567&order=600101");

        navController(activity).popBackStack();
        navController(activity).navigate(UserPromotionsFragment.Companion.getNavigationDirections());
        View root = activity.getWindow().getDecorView();
        assertTrue("the registered promotion is listed", waitUntil(() -> titles(root).equals(List.of("Coffee week"))));
        assertTrue("and no empty state", !activity.findViewById(R.id.v_empty).isShown());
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
