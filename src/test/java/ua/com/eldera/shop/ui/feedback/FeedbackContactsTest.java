package ua.com.eldera.shop.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import org.junit.Test;
import org.robolectric.Robolectric;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;

/**
 * The shop's contacts screen (FeedbackActivity), started as its callers start it, lists the phone and the
 * link that the shop serves; tapping the phone opens the dialler on its number. (The screen offers no way to the
 * feedback form.)
 */
public class FeedbackContactsTest extends ShopAppTest {

    @Test
    public void contactsScreenListsTheShopsChannelsAndDialsThePhone() throws Exception {
        MainActivity main = launch();
        FeedbackActivity.Companion.start(main, null);
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        View phones = activity.findViewById(R.id.vLayoutPhones);
        assertTrue("the shop's phone and link show",
                waitUntil(() -> shows(phones, "0 800 000 000") && shows(activity.findViewById(R.id.vLayoutLinks), "Chat with us")));

        click(rowShowing(findList(phones, ContactChannelsAdapter.class), "0 800 000 000"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0800000000", dial.getDataString());
    }
}
