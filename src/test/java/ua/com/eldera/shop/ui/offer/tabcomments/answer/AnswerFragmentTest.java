package ua.com.eldera.shop.ui.offer.tabcomments.answer;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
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
import ua.com.eldera.shop.ui.offer.tabquestions.TabQuestionsFragment;

/** Job 7: a signed-in user answers a question about an offer; the offer's questions tab shows the answer under it. */
@RunWith(AppTestRunner.class)
public class AnswerFragmentTest {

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
    public void answerIsListedUnderTheQuestion() throws Exception {
        MainActivity activity = startSignedIn();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_main);

        // question 3 of offer 1001: "Does it support two SIM cards?"
        nav.navigate(AnswerFragment.Companion.directions(1001, 3));
        waitFor(() -> currentScreen(activity) instanceof AnswerFragment && currentScreen(activity).getView() != null);
        View form = currentScreen(activity).getView();
        ((EditText) form.findViewById(R.id.et_answer)).setText("Yes, and an eSIM too.");
        click(form.findViewById(R.id.b_send));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> !(currentScreen(activity) instanceof AnswerFragment));

        nav.navigate(OfferFragment.Companion.createDirections(null, 1001, -1, null, 0, null, OfferTab.TAB_QUESTIONS, null));
        waitFor(() -> questionCard(activity, "Does it support two SIM cards?") != null);
        click(questionCard(activity, "Does it support two SIM cards?").findViewById(R.id.secondary_button));
        waitFor(() -> shows(questionCard(activity, "Does it support two SIM cards?"), "Yes, and an eSIM too."));
    }

    private static View questionCard(MainActivity activity, String text) {
        Fragment page = currentScreen(activity);
        if (!(page instanceof OfferFragment) || !page.isAdded()) return null;
        for (Fragment tab : page.getChildFragmentManager().getFragments()) {
            if (tab instanceof TabQuestionsFragment && tab.isResumed()) {
                RecyclerView list = tab.getView().findViewById(R.id.vList);
                for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                    list.scrollToPosition(i);
                    ShadowLooper.idleMainLooper();
                    for (int c = 0; c < list.getChildCount(); c++) if (shows(list.getChildAt(c), text)) return list.getChildAt(c);
                }
            }
        }
        return null;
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
