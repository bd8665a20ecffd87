package ua.com.eldera.shop.ui.comments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.comments.tab_offer_comments.OfferCommentsAdapter;

/** The More tab's "My reviews" lists, under its type chips, the goods the shopper can review and the shopper's reviews. */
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

    /** The share action under the shopper's review hands the review's link to the share sheet. */
    @Test
    public void shareUnderTheReviewSharesItsLink() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        openFromMoreTab(activity, R.string.more_menu_my_comments);
        assertTrue("the goods to review are listed", waitUntil(() -> rowShowing(list(activity), "Nokta X5 6/128GB Black") != null));
        click(chip(activity, R.string.offer_comments_comments));
        String review = "Clear sound, the case charges them twice.";
        assertTrue("the shopper's review is listed", waitUntil(() -> rowShowing(list(activity), review) != null));

        // the review's details open under it, with the actions' bar
        click(rowShowing(list(activity), review).findViewById(R.id.header).findViewById(R.id.button));
        assertTrue("the review's details show", waitUntil(() -> rowShowing(list(activity), review).findViewById(R.id.first_icon).isShown()));
        click(rowShowing(list(activity), review).findViewById(R.id.first_icon));
        assertTrue("the share sheet gets the review's link", waitUntil(() -> {
            Intent chooser = shadowOf(activity).peekNextStartedActivity();
            Intent sent = chooser == null ? null : chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            return sent != null && Intent.ACTION_SEND.equals(sent.getAction())
                    && sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/p1201/comments/#id=9");
        }));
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
