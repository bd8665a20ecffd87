package ua.com.eldera.shop.ui.offer.tabcomments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.OfferTab;
import ua.com.eldera.shop.stubs.server.ShopServer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.login.LoginFragment;
import ua.com.eldera.shop.ui.offer.OfferFragment;
import ua.com.eldera.shop.ui.offer.tabcomments.complaint.ComplaintFragment;

/** Job 7: the offer page opened on its comments tab lists the offer's reviews from the shop's server; a signed-in user votes for one and complains about one. */
@RunWith(AppTestRunner.class)
public class OfferCommentsTabTest {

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
    public void commentsTabListsTheOffersReviews() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        // Offer 1001 of shop-data.json has two reviews (comments 1 and 2) and one question (3).
        Navigation.findNavController(activity, R.id.nav_host_main)
                .navigate(OfferFragment.Companion.createDirections(null, 1001, -1, null, 0, null, OfferTab.TAB_COMMENTS, null));

        assertTrue("the comments tab lists the server's reviews of the offer",
                waitUntil(() -> listShows(commentsTab(activity), "Great battery, lasts two days.")
                        && listShows(commentsTab(activity), "Good phone for the price.")));
        assertFalse("questions stay off the comments tab", listShows(commentsTab(activity), "Does it support two SIM cards?"));
    }

    @Test
    public void likedReviewCountsTheVote() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_main);
        signIn(activity, nav);

        // review 2 of offer 1001 ("Good phone for the price.") has 4 votes up in shop-data.json
        nav.navigate(OfferFragment.Companion.createDirections(null, 1001, -1, null, 0, null, OfferTab.TAB_COMMENTS, null));
        assertTrue(waitUntil(() -> reviewCard(commentsTab(activity), "Good phone for the price.") != null));
        reviewCard(commentsTab(activity), "Good phone for the price.").findViewById(R.id.third_icon).performClick();
        assertTrue("the liked review shows one vote up more",
                waitUntil(() -> likes(reviewCard(commentsTab(activity), "Good phone for the price.")).equals("5")));

        // the server kept the vote: the page opened again shows it
        nav.navigate(OfferFragment.Companion.createDirections(null, 1001, -1, null, 0, null, OfferTab.TAB_COMMENTS, null));
        assertTrue("the vote is kept", waitUntil(() -> likes(reviewCard(commentsTab(activity), "Good phone for the price.")).equals("5")));
    }

    @Test
    public void complaintAboutReviewIsSentWithItsReason() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_main);
        signIn(activity, nav);

        nav.navigate(OfferFragment.Companion.createDirections(null, 1001, -1, null, 0, null, OfferTab.TAB_COMMENTS, null));
        assertTrue(waitUntil(() -> reviewCard(commentsTab(activity), "Great battery, lasts two days.") != null));
        reviewCard(commentsTab(activity), "Great battery, lasts two days.").findViewById(R.id.first_icon).performClick();

        // the complaint form lists the server's reasons; the text alone is not enough
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof ComplaintFragment
                && ((RecyclerView) currentScreen(activity).getView().findViewById(R.id.rv_reasons)).getChildCount() > 0));
        View form = currentScreen(activity).getView();
        ((EditText) form.findViewById(R.id.et_comment)).setText("Not about this phone");
        form.findViewById(R.id.b_send).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertFalse("no reason chosen: not sent", ShadowDialog.getLatestDialog() instanceof AlertDialog);

        ((RecyclerView) form.findViewById(R.id.rv_reasons)).getChildAt(0).findViewById(R.id.checkbox).performClick();
        form.findViewById(R.id.b_send).performClick();
        assertTrue("the complaint is confirmed", waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
    }

    private static void signIn(MainActivity activity, NavController nav) throws InterruptedException {
        nav.navigate(LoginFragment.Companion.createDirections("", "", false, false, 0));
        waitUntil(() -> activity.findViewById(R.id.ll_alt_login) != null && activity.findViewById(R.id.ll_alt_login).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.b_alt_login).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.b_by_email).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        ((EditText) activity.findViewById(R.id.et_email)).setText("demo@example.com");
        ((EditText) activity.findViewById(R.id.et_password)).setText("demo1234");
        activity.findViewById(R.id.b_sign_in).performClick();
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() != R.id.dest_hilt_login_fragment));
    }

    /** The card of the review with the text, scrolled into view, or null. */
    private static View reviewCard(View tab, String text) {
        if (tab == null) return null;
        RecyclerView list = tab.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            for (int c = 0; c < list.getChildCount(); c++) if (shows(list.getChildAt(c), text)) return list.getChildAt(c);
        }
        return null;
    }

    private static String likes(View card) {
        return card == null ? "" : String.valueOf(((TextView) card.findViewById(R.id.tv_like_counter)).getText());
    }

    /** Whether the tab's list shows the text at one of its rows, scrolling the list to each row as a user would. */
    private static boolean listShows(View tab, String text) {
        if (tab == null) return false;
        RecyclerView list = tab.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            if (shows(list, text)) return true;
        }
        return false;
    }

    /** The view of the offer page's comments tab, or null while it isn't shown. */
    private static View commentsTab(MainActivity activity) {
        Fragment page = currentScreen(activity);
        if (!(page instanceof OfferFragment) || !page.isAdded()) return null;
        for (Fragment tab : page.getChildFragmentManager().getFragments()) {
            if (tab instanceof TabCommentsFragment && tab.isResumed()) return tab.getView();
        }
        return null;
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
