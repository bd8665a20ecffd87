package ua.com.eldera.shop.ui.profile;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import androidx.navigation.NavController;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;

/** Job 17: the profile asks a guest to sign in, then shows the signed-in user's personal data from the shop. */
public class ProfileFragmentTest extends ShopAppTest {

    @Test
    public void guestSignsInAndSeesPersonalData() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);
        nav.navigate(ProfileFragment.Companion.getDirections());
        waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_hilt_login_fragment);
        assertEquals(R.id.dest_hilt_login_fragment, nav.getCurrentDestination().getId());

        signInOnLoginScreen(activity);
        waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_profile && activity.findViewById(R.id.tv_full_name) != null);
        assertEquals(R.id.screen_profile, nav.getCurrentDestination().getId());

        assertEquals("User Demo", ((TextView) activity.findViewById(R.id.tv_full_name)).getText().toString());
        assertEquals("+380 50 123-45-67", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
    }
}
