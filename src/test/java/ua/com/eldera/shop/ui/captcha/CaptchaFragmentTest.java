/*
 * Drives sign-in into the shop's captcha and through it. Three wrong passwords each bring a
 * password error, and then the right password brings a dialog with the captcha message instead of
 * a sign-in. Accepting the dialog opens the captcha screen, whose web view has loaded a page.
 * solve plays the browser's part. It fetches that page itself with redirects off, reads the
 * Location header and passes the address to the web view's client as a main-frame redirect. The
 * test then expects the app to leave both the captcha and login destinations and to show the
 * access-granted toast.
 */
package ua.com.eldera.shop.ui.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import com.google.android.material.textfield.TextInputLayout;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;

/**
 * Captcha: after repeated wrong passwords the shop asks for a captcha; the app opens the captcha page, and the
 * solved page's token lets the right password sign in.
 */
public class CaptchaFragmentTest extends ShopAppTest {

    /** What the web view does with the captcha page: follows its redirect back to the app's marker address. */
    private static void solve(WebView web) throws Exception {
        // Robolectric's web view records loaded URLs without fetching them, so the last loaded URL
        // is the only handle on the captcha page.
        String page = Shadows.shadowOf(web).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        // With redirects off, the Location header read next belongs to the captcha page's own
        // response, not to wherever a followed redirect would end.
        c.setInstanceFollowRedirects(false);
        String back = c.getHeaderField("Location");
        c.disconnect();
        Uri url = Uri.parse(back);
        // Calls the client's hook directly with a hand-built request, standing in for the web view
        // reporting the redirect.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            @Override public Uri getUrl() { return url; }
            @Override public boolean isForMainFrame() { return true; }
            // Main frame, redirect and no gesture together describe a page-level server redirect,
            // not a link the user tapped.
            @Override public boolean isRedirect() { return true; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
    }

    @Test
    public void wrongPasswordsLeadToCaptchaAndItsTokenSignsIn() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);
        openLoginScreen(activity);
        openEmailForm(activity);
        ((EditText) activity.findViewById(R.id.et_email)).setText("demo@example.com");
        EditText password = activity.findViewById(R.id.et_password);
        TextInputLayout passwordLayout = activity.findViewById(R.id.til_password);
        // Each try waits for its own error before the next click, so the three tries never
        // overlap.
        for (int i = 0; i < 3; i++) {
            // Clearing the error first means the wait below is satisfied only by the error this
            // try brings, not the previous one.
            passwordLayout.setError(null);
            password.setText("wrong" + i + "xx");
            click(activity.findViewById(R.id.b_sign_in));
            assertTrue("wrong password " + i, waitUntil(() -> passwordLayout.getError() != null));
        }

        // The fourth try uses the right password, yet the expected answer is the captcha ask, not
        // a sign-in.
        password.setText("demo1234");
        click(activity.findViewById(R.id.b_sign_in));
        String ask = RuntimeEnvironment.getApplication().getString(R.string.signup_captcha_message);
        assertTrue("the app asks for the captcha", waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The dialog must show the captcha message, so another dialog that happens to be
            // showing doesn't pass.
            return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), ask);
        }));
        // While the ask shows, navigation has not moved off the login screen.
        assertEquals(R.id.dest_hilt_login_fragment, nav.getCurrentDestination().getId());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The destination alone could come before the page loads, and solve needs the loaded URL.
        assertTrue("the captcha page opens", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_captcha
                && Shadows.shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl() != null));

        solve(activity.findViewById(R.id.web_view));
        // Any destination other than these two passes.
        assertTrue("the solved captcha signs in and closes the sign-in screens", waitUntil(() ->
                nav.getCurrentDestination().getId() != R.id.screen_captcha
                        && nav.getCurrentDestination().getId() != R.id.dest_hilt_login_fragment));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_auth_access_granted),
                ShadowToast.getTextOfLatestToast());
    }
}
