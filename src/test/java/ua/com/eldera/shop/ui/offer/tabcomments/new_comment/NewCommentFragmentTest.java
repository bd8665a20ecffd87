package ua.com.eldera.shop.ui.offer.tabcomments.new_comment;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import com.google.android.material.textfield.TextInputLayout;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.model.OfferTab;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.offer.OfferFragment;
import ua.com.eldera.shop.ui.offer.tabcomments.TabCommentsFragment;

/** Job 7: a signed-in user writes a review of an offer; the server keeps it and the offer's comments tab lists it. */
public class NewCommentFragmentTest extends ShopAppTest {

    @Test
    public void writtenReviewIsListedOnTheOffersCommentsTab() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        NavController nav = navController(activity);

        View form = openReviewForm(activity, nav);
        ((RatingBar) form.findViewById(R.id.rating_bar)).setRating(4f);
        ((EditText) form.findViewById(R.id.et_review)).setText("Still fine after a month.");
        click(form.findViewById(R.id.b_send));
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(waitUntil(() -> !(currentScreen(activity) instanceof NewCommentFragment)));

        nav.navigate(OfferFragment.Companion.createDirections(null, 1001, -1, null, 0, null, OfferTab.TAB_COMMENTS, null));
        assertTrue(waitUntil(() -> rowShowing(innerScreen(activity, TabCommentsFragment.class).findViewById(R.id.list),
                "Still fine after a month.") != null));
    }

    /** The offer page's "write a review" of offer 1001. */
    private static View openReviewForm(MainActivity activity, NavController nav) throws InterruptedException {
        nav.navigate(NewCommentFragment.Companion.createDirections(1001, "comment", null));
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof NewCommentFragment && currentScreen(activity).getView() != null));
        return currentScreen(activity).getView();
    }
}
