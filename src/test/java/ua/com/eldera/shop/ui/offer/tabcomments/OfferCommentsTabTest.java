package ua.com.eldera.shop.ui.offer.tabcomments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.offer.tabcomments.complaint.ComplaintFragment;

/** The offer page's reviews tab lists the offer's reviews from the shop's server; a signed-in user votes for one and complains about one. */
public class OfferCommentsTabTest extends ShopAppTest {

    @Test
    public void reviewsAreListedAndTheLikedOneCountsTheVote() throws Exception {
        MainActivity activity = launch();
        signIn(activity);

        // Offer 1001 of shop-data.json has two reviews (comments 1 and 2) and one question (3); review 2 ("Good phone for
        // the price.") has 4 votes up.
        openComments(activity);
        assertTrue("the reviews tab lists the server's reviews of the offer",
                waitUntil(() -> reviewCard(activity, "Great battery, lasts two days.") != null
                        && reviewCard(activity, "Good phone for the price.") != null));
        assertFalse("questions stay off the reviews tab", reviewCard(activity, "Does it support two SIM cards?") != null);
        click(reviewCard(activity, "Good phone for the price.").findViewById(R.id.third_icon));
        assertTrue("the liked review shows one vote up more",
                waitUntil(() -> likes(reviewCard(activity, "Good phone for the price.")).equals("5")));

        // the server kept the vote: the page opened again shows it
        openComments(activity);
        assertTrue("the vote is kept", waitUntil(() -> likes(reviewCard(activity, "Good phone for the price.")).equals("5")));
    }

    @Test
    public void complaintAboutReviewIsSentWithItsReason() throws Exception {
        MainActivity activity = launch();
        signIn(activity);

        openComments(activity);
        assertTrue(waitUntil(() -> reviewCard(activity, "Great battery, lasts two days.") != null));
        click(reviewCard(activity, "Great battery, lasts two days.").findViewById(R.id.first_icon));

        // the complaint form lists the server's reasons; the text alone is not enough
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof ComplaintFragment
                && ((RecyclerView) currentScreen(activity).getView().findViewById(R.id.rv_reasons)).getChildCount() > 0));
        View form = currentScreen(activity).getView();
        ((EditText) form.findViewById(R.id.et_comment)).setText("Not about this phone");
        click(form.findViewById(R.id.b_send));
        // (the latest dialog may be the sign-in's closed phone-check alert)
        assertFalse("no reason chosen: not sent", ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        click(((RecyclerView) form.findViewById(R.id.rv_reasons)).getChildAt(0).findViewById(R.id.checkbox));
        click(form.findViewById(R.id.b_send));
        assertTrue("the complaint is confirmed", waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
    }

    /** Offer 1001's page opened from the search, on its reviews tab. */
    private static void openComments(MainActivity activity) throws InterruptedException {
        openOfferPage(activity, "Nokta X5 6/128GB Black");
        openOfferTab(activity, R.string.offer_tab_comments);
    }

    /** The card of the comments tab's review with the text, scrolled into view, or null. */
    private static View reviewCard(MainActivity activity, String text) {
        View tab = innerScreen(activity, TabCommentsFragment.class);
        return tab == null ? null : rowShowing(tab.findViewById(R.id.list), text);
    }

    private static String likes(View card) {
        return card == null ? "" : String.valueOf(((TextView) card.findViewById(R.id.tv_like_counter)).getText());
    }
}
