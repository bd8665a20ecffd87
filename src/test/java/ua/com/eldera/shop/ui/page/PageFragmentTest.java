/*
 * Drives the app under Robolectric from launch to the privacy policy page. A listener records
 * every destination the navigation controller reaches. On the login screen a new phone number is
 * typed to reach sign-up's terms text. The earliest clickable span in that text is found, its
 * character offset is turned into pixel coordinates through the text's layout, and a down/up touch
 * pair is dispatched there. The test then waits for the page destination, its toolbar title and
 * its WebView content.
 */
package ua.com.eldera.shop.ui.page;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;

/** Sign-up's privacy policy link opens the shop's page: its title and its text from the shop. */
public class PageFragmentTest extends ShopAppTest {

    /**
     * The fixed screen qualifiers and native graphics give the text a real measured layout, so the
     * offsets read below map to real pixel positions.
     */
    @Test
    @Config(qualifiers = "w411dp-h820dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signUpsPrivacyLinkOpensThePage() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);
        List<Integer> opened = new ArrayList<>();
        // Every destination reached is kept, so the page is detected even if navigation has moved
        // on before the wait polls.
        nav.addOnDestinationChangedListener((c, destination, args) -> opened.add(destination.getId()));
        // a guest with a new phone is offered sign-up, under its terms text
        openLoginScreen(activity);
        awaitIdleLoginForm(activity, R.id.ll_by_phone);
        ((EditText) activity.findViewById(R.id.et_phone)).setText("+380671112244");
        click(activity.findViewById(R.id.b_phone_continue));
        assertTrue("sign-up's terms show", waitUntil(() -> activity.findViewById(R.id.text_fifth).isShown()));

        // a touch on the words of the text's first link, the privacy policy
        TextView terms = activity.findViewById(R.id.text_fifth);
        Spanned text = (Spanned) terms.getText();
        // Starting at the text's length lets Math.min keep the smallest span start, that is, the
        // first link in reading order.
        int start = text.length();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) start = Math.min(start, text.getSpanStart(link));
        // Two characters into the link puts the touch on its glyphs rather than on the boundary
        // with the text before it; a link starting at 40 is touched at offset 42.
        int at = start + 2;
        Layout layout = terms.getLayout();
        int line = layout.getLineForOffset(at);
        // X is the view's left padding plus the character's horizontal position on its line.
        float x = terms.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at);
        // Y is the middle of the line plus the top padding; a line from 0 to 40 gives 20 plus the
        // padding.
        float y = terms.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and then an up at the same point, the up 100 ms later, make a tap on the link's
        // words.
        terms.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        terms.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));

        // the page opens and shows its title and the shop's text
        assertTrue("the page opens", waitUntil(() -> opened.contains(R.id.screen_page)));
        // The title is read from the toolbar, and the text from the data last given to the
        // WebView's loadDataWithBaseURL.
        assertTrue("it shows the privacy policy", waitUntil(() ->
                "Privacy policy".contentEquals(((Toolbar) currentScreen(activity).requireView().findViewById(R.id.toolbar)).getTitle())
                && shadowOf((WebView) find(currentScreen(activity).requireView(), WebView.class)).getLastLoadDataWithBaseURL().data
                        .contains("The shop keeps your name, phone and e-mail")));
    }
}
