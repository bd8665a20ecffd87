package ua.com.eldera.shop.ui.offer.tabcomments.new_comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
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
import ua.com.eldera.shop.model.OfferTab;
import ua.com.eldera.shop.stubs.server.ShopServer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.login.LoginFragment;
import ua.com.eldera.shop.ui.offer.OfferFragment;
import ua.com.eldera.shop.ui.offer.tabcomments.TabCommentsFragment;

/** Job 7: a signed-in user writes a review of an offer; the server keeps it and the offer's comments tab lists it; a blank review is refused. */
@RunWith(AppTestRunner.class)
public class NewCommentFragmentTest {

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
    public void writtenReviewIsListedOnTheOffersCommentsTab() throws Exception {
        MainActivity activity = startSignedIn();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_main);

        View form = openReviewForm(activity, nav);
        ((RatingBar) form.findViewById(R.id.rating_bar)).setRating(4f);
        ((EditText) form.findViewById(R.id.et_review)).setText("Still fine after a month.");
        click(form.findViewById(R.id.b_send));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> !(currentScreen(activity) instanceof NewCommentFragment));

        nav.navigate(OfferFragment.Companion.createDirections(null, 1001, -1, null, 0, null, OfferTab.TAB_COMMENTS, null));
        waitFor(() -> listShows(commentsTab(activity), "Still fine after a month."));
    }

    @Test
    public void reviewOfBlanksIsRefused() throws Exception {
        MainActivity activity = startSignedIn();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_main);

        View form = openReviewForm(activity, nav);
        ((RatingBar) form.findViewById(R.id.rating_bar)).setRating(5f);
        ((EditText) form.findViewById(R.id.et_review)).setText("   ");
        click(form.findViewById(R.id.b_send));

        TextInputLayout review = form.findViewById(R.id.til_review);
        assertEquals(activity.getString(R.string.missing_field), String.valueOf(review.getError()));
        assertTrue("the form stays open", currentScreen(activity) instanceof NewCommentFragment);
    }

    /** Launches the app and signs in as the demo account the way the app does. */
    private static MainActivity startSignedIn() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_main);
        nav.navigate(LoginFragment.Companion.createDirections("", "", false, false, 0));
        waitFor(() -> activity.findViewById(R.id.ll_alt_login).getVisibility() == View.VISIBLE);
        click(activity.findViewById(R.id.b_alt_login));
        click(activity.findViewById(R.id.b_by_email));
        ((EditText) activity.findViewById(R.id.et_email)).setText("demo@example.com");
        ((EditText) activity.findViewById(R.id.et_password)).setText("demo1234");
        click(activity.findViewById(R.id.b_sign_in));
        waitFor(() -> nav.getCurrentDestination().getId() != R.id.dest_hilt_login_fragment);
        return activity;
    }

    /** The offer page's "write a review" of offer 1001. */
    private static View openReviewForm(MainActivity activity, NavController nav) throws InterruptedException {
        nav.navigate(NewCommentFragment.Companion.createDirections(1001, "comment", null));
        waitFor(() -> currentScreen(activity) instanceof NewCommentFragment && currentScreen(activity).getView() != null);
        return currentScreen(activity).getView();
    }

    private static View commentsTab(MainActivity activity) {
        Fragment page = currentScreen(activity);
        if (!(page instanceof OfferFragment) || !page.isAdded()) return null;
        for (Fragment tab : page.getChildFragmentManager().getFragments()) {
            if (tab instanceof TabCommentsFragment && tab.isResumed()) return tab.getView();
        }
        return null;
    }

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

    private static boolean shows(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    private static Fragment currentScreen(MainActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_main);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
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
