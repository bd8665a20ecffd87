package ua.com.eldera.shop.ui.shop_review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.AppTestRunner;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.stubs.server.ShopServer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.login.LoginFragment;
import ua.com.eldera.shop.ui.view.ShowReviewVoteView;

/**
 * Job 23: the shop review of a received order lists the shop's marks; a mark is sent only once its field is rated, the
 * review is thanked for, and the order takes no second review.
 */
@RunWith(AppTestRunner.class)
public class ShopReviewFragmentTest {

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
    public void likedReviewIsSentOnceItsFieldIsRated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_main);

        // sign in as the demo account the way the app does
        nav.navigate(LoginFragment.Companion.createDirections("", "", false, false, 0));
        waitFor(() -> activity.findViewById(R.id.ll_alt_login).getVisibility() == View.VISIBLE);
        click(activity.findViewById(R.id.b_alt_login));
        click(activity.findViewById(R.id.b_by_email));
        ((EditText) activity.findViewById(R.id.et_email)).setText("demo@example.com");
        ((EditText) activity.findViewById(R.id.et_password)).setText("demo1234");
        click(activity.findViewById(R.id.b_sign_in));
        waitFor(() -> nav.getCurrentDestination().getId() != R.id.dest_hilt_login_fragment);

        // order 600101 of shop-data.json was received and not reviewed yet
        nav.navigate(ShopReviewFragment.Companion.buildDirections(600101, null));
        waitFor(() -> activity.findViewById(R.id.second_mark) != null
                && ((ViewGroup) activity.findViewById(R.id.second_mark).findViewById(R.id.ll_votes)).getChildCount() == 1);
        View like = activity.findViewById(R.id.second_mark);
        click(like.findViewById(R.id.frame));
        assertEquals(View.VISIBLE, like.findViewById(R.id.ll_description).getVisibility());

        // the send button stays hidden until the mark's field is rated
        assertEquals(View.GONE, like.findViewById(R.id.b_send).getVisibility());
        ShowReviewVoteView staff = (ShowReviewVoteView) ((ViewGroup) like.findViewById(R.id.ll_votes)).getChildAt(0);
        staff.setRating(3);
        assertEquals(View.VISIBLE, like.findViewById(R.id.b_send).getVisibility());
        ((EditText) like.findViewById(R.id.et_message)).setText("Quick and friendly");
        click(like.findViewById(R.id.b_send));

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
        click(thanks.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> nav.getCurrentDestination().getId() != R.id.shopReviewFragment);

        // reviewed: opening the review again shows the order instead
        nav.navigate(ShopReviewFragment.Companion.buildDirections(600101, null));
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.screen_order);
        assertEquals(R.id.screen_order, nav.getCurrentDestination().getId());
    }

    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !holds(condition); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A condition on views that are not there yet is false. */
    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (NullPointerException e) {
            return false;
        }
    }
}
