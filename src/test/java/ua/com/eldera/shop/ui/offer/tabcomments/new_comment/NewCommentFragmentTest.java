package ua.com.eldera.shop.ui.offer.tabcomments.new_comment;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.textfield.TextInputLayout;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.offer.tabcomments.TabCommentsFragment;

/** Job 7: a signed-in user writes a review of an offer from its reviews tab; the server keeps it and the tab lists it. */
public class NewCommentFragmentTest extends ShopAppTest {

    @Test
    public void writtenReviewIsListedOnTheOffersCommentsTab() throws Exception {
        MainActivity activity = launch();
        signIn(activity);

        View form = openReviewForm(activity);
        ((RatingBar) form.findViewById(R.id.rating_bar)).setRating(4f);
        ((EditText) form.findViewById(R.id.et_review)).setText("Still fine after a month.");
        click(form.findViewById(R.id.b_send));
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(waitUntil(() -> !(currentScreen(activity) instanceof NewCommentFragment)));

        openOfferPage(activity, "Nokta X5 6/128GB Black");
        openOfferTab(activity, R.string.offer_tab_comments);
        assertTrue(waitUntil(() -> rowShowing(innerScreen(activity, TabCommentsFragment.class).findViewById(R.id.list),
                "Still fine after a month.") != null));
    }

    /** The "write a review" button of offer 1001's page, on its reviews tab. */
    private static View openReviewForm(MainActivity activity) throws InterruptedException {
        openOfferPage(activity, "Nokta X5 6/128GB Black");
        openOfferTab(activity, R.string.offer_tab_comments);
        assertTrue("the page's bar offers to write a review", waitUntil(() -> activity.findViewById(R.id.button_two).isShown()));
        click(activity.findViewById(R.id.button_two));
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof NewCommentFragment && currentScreen(activity).getView() != null));
        return currentScreen(activity).getView();
    }
}
