package ua.com.eldera.shop.ui.profile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import androidx.navigation.NavController;
import com.google.android.material.textfield.TextInputLayout;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.profile.ProfileFragment;

/** Job 17, editing the name: a name the pattern refuses is shown as an error and not saved; a valid one is saved and shown on the profile. */
public class ProfileAccountFragmentTest extends ShopAppTest {

    @Test
    public void editedNameIsSavedAndShownOnTheProfile() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        NavController nav = navController(activity);
        nav.navigate(ProfileFragment.Companion.getDirections());
        assertTrue("the profile shows the name", waitUntil(() -> "User Demo".contentEquals(((TextView) activity.findViewById(R.id.tv_full_name)).getText())));
        click(activity.findViewById(R.id.ll_background));
        assertTrue("the account screen opens", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.profile_account_fragment));
        EditText firstName = activity.findViewById(R.id.et_first_name);
        assertTrue("the name from the shop", waitUntil(() -> "Demo".contentEquals(firstName.getText())));

        firstName.setText("Anna7");
        TextInputLayout firstNameLayout = activity.findViewById(R.id.til_first_name);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_invalid_first_name), String.valueOf(firstNameLayout.getError()));

        firstName.setText("Anna");
        // The screen sends names 700 ms after the last edit, and leaving it cancels a save on its way: the user stays a moment.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        pause(1500);
        activity.onBackPressed();
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_profile));
        // The save runs apart from the screen, so the profile may have loaded first: it is opened anew until it shows.
        int[] polls = {0};
        assertTrue("the profile shows the saved name", waitUntil(() -> {
            if ("User Anna".contentEquals(((TextView) activity.findViewById(R.id.tv_full_name)).getText())) return true;
            if (++polls[0] % 20 == 0) {
                nav.popBackStack();
                nav.navigate(ProfileFragment.Companion.getDirections());
            }
            return false;
        }));
    }
}
