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
import ua.com.eldera.shop.MoreTab;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.profile.ProfileFragment;

/** Editing the name: a name the pattern refuses is shown as an error and not saved; a valid one is saved and shown on the profile. */
public class ProfileAccountFragmentTest extends ShopAppTest {

    @Test
    public void editedNameIsSavedAndShownOnTheProfile() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        NavController nav = navController(activity);
        MoreTab.openProfile(activity);
        assertTrue("the profile shows the name", waitUntil(() -> "User Demo".contentEquals(((TextView) activity.findViewById(R.id.tv_full_name)).getText())));
        click(activity.findViewById(R.id.ll_background));
        // The screen shows the cached name at once and blocks while it loads the account, then fills the form with it (an
        // edit made before that is overwritten, and its save sends the loaded name): the user waits for the load.
        assertTrue("the account screen loads", waitUntil(() -> idleScreen(activity, ProfileAccountFragment.class, ProfileAccountViewModel.class)));
        EditText firstName = activity.findViewById(R.id.et_first_name);
        assertEquals("the name from the shop", "Demo", firstName.getText().toString());

        firstName.setText("Anna7");
        TextInputLayout firstNameLayout = activity.findViewById(R.id.til_first_name);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_invalid_first_name), String.valueOf(firstNameLayout.getError()));

        firstName.setText("Anna");
        // The screen sends names 700 ms after the last edit, and leaving it cancels a save on its way: the user stays a moment.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        pause(1500);
        activity.onBackPressed();
        assertTrue("the profile shows the saved name", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_profile
                && "User Anna".contentEquals(((TextView) activity.findViewById(R.id.tv_full_name)).getText())));
    }
}
