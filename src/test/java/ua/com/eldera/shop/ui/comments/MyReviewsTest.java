package ua.com.eldera.shop.ui.comments;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.comments.tab_offer_comments.OfferCommentsAdapter;

/** Job 7: the More tab's "My reviews" lists, under its type chips, the goods the shopper can review and the shopper's reviews. */
public class MyReviewsTest extends ShopAppTest {

    @Test
    public void myReviewsListTheShoppersReview() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        openFromMoreTab(activity, R.string.more_menu_my_comments);

        // shop-data.json: the demo account received offer 1001 (not reviewed yet) and reviewed offer 1201 (comment 9)
        assertTrue("the goods to review are listed", waitUntil(() -> rowShowing(list(activity), "Nokta X5 6/128GB Black") != null));
        click(chip(activity, R.string.offer_comments_comments));
        assertTrue("the shopper's review is listed",
                waitUntil(() -> rowShowing(list(activity), "Clear sound, the case charges them twice.") != null));
    }

    private static RecyclerView list(MainActivity activity) {
        return findList(currentScreen(activity).getView(), OfferCommentsAdapter.class);
    }

    /** The type chip that shows the title, in the list's first row. */
    private static View chip(MainActivity activity, int title) throws InterruptedException {
        ViewGroup chips = (ViewGroup) row(list(activity), 0);
        for (int i = 0; i < chips.getChildCount(); i++) if (shows(chips.getChildAt(i), activity.getString(title))) return chips.getChildAt(i);
        return null;
    }
}
