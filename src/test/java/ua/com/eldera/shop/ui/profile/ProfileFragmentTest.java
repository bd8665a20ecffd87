package ua.com.eldera.shop.ui.profile;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import org.junit.Test;
import ua.com.eldera.shop.MoreTab;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;

/** A guest signs in from the More tab, whose user row then opens the profile with the personal data from the shop. */
public class ProfileFragmentTest extends ShopAppTest {

    @Test
    public void guestSignsInAndSeesPersonalData() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        MoreTab.openProfile(activity);
        assertEquals("User Demo", ((TextView) activity.findViewById(R.id.tv_full_name)).getText().toString());
        assertEquals("+380 50 123-45-67", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
    }
}
