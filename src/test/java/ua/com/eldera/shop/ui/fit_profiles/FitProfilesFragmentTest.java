/*
 * Exercises the fit profiles screens for a signed-in shopper. The first test creates a profile
 * through the size form, where an out-of-range waist is refused, then reopens the profile to read
 * its sizes back and rename it. The second test creates a profile by a direct request before
 * launch, checks that the default profile's row menu offers Edit, and then deletes that profile.
 * sizeFields walks the form's adapter positions and collects the input layout of each row that has
 * a size input. sizeField picks one of those by its hint, and save taps the toolbar's save action
 * after the fields are typed.
 */
package ua.com.eldera.shop.ui.fit_profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.view.View;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.fit_profile.FitProfileFragment;

/**
 * Fit profiles: a new profile is made from the shop's size form (a size out of its range is refused), kept by
 * the shop and listed; editing it shows its sizes back and renames it.
 */
public class FitProfilesFragmentTest extends ShopAppTest {

    /** The form's size fields, in the order shown, each with its layout (hint and error). */
    private static List<TextInputLayout> sizeFields(RecyclerView form) {
        List<TextInputLayout> out = new ArrayList<>();
        // Positions come from the adapter rather than from the laid-out children, so rows that are
        // off screen are tried too.
        for (int i = 0; i < form.getAdapter().getItemCount(); i++) {
            View row;
            // A row that row cannot bring up, with an InterruptedException or an AssertionError,
            // is skipped instead of failing the test. The result then holds only the size rows
            // that could be reached.
            try {
                row = row(form, i);
            } catch (InterruptedException | AssertionError notShown) {
                continue;
            }
            // Rows without et_size, such as the name row, are left out. The layout is kept rather
            // than the EditText so that its hint and error can be read.
            if (row.findViewById(R.id.et_size) != null) out.add(row.findViewById(R.id.input_layout));
        }
        return out;
    }

    private static TextInputLayout sizeField(RecyclerView form, String title) {
        // contentEquals compares the CharSequence hint exactly. When no field carries that title
        // the result is null, which the waits read as not ready yet.
        for (TextInputLayout field : sizeFields(form)) if (title.contentEquals(field.getHint())) return field;
        return null;
    }

    /** The form's save button on its toolbar tapped. */
    private static void save(MainActivity activity) {
        click(((Toolbar) activity.findViewById(R.id.toolbar)).findViewById(R.id.save));
    }

    @Test
    public void profileIsMadeFromTheFormAndEdited() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        NavController nav = navController(activity);
        openFromMoreTab(activity, R.string.more_menu_my_fitsize);
        String create = RuntimeEnvironment.getApplication().getString(R.string.fit_profiles_create_new_button);
        // The empty view and the create row must both show before the outlined button inside that
        // row is tapped.
        assertTrue("no profiles yet", waitUntil(() -> activity.findViewById(R.id.v_empty).isShown()
                && rowShowing(activity.findViewById(R.id.recycler_view), create) != null));
        click(rowShowing(activity.findViewById(R.id.recycler_view), create).findViewById(R.id.b_outlined));

        // The form's adapter can still be null right after navigation; once a Waist field appears,
        // the size form from the shop has been built.
        assertTrue("the shop's size form shows", waitUntil(() -> {
            RecyclerView form = activity.findViewById(R.id.recycler_view);
            return form.getAdapter() != null && sizeField(form, "Waist") != null;
        }));
        RecyclerView form = activity.findViewById(R.id.recycler_view);
        ((EditText) row(form, 1).findViewById(R.id.et_name)).setText("Summer");
        // Height 170 is meant to pass, while the waist of 300 is the value expected to be refused.
        sizeField(form, "Height").getEditText().setText("170");
        sizeField(form, "Waist").getEditText().setText("300");
        save(activity);
        // A refused save keeps the form open, which the destination check confirms, and it marks
        // the faulty field only.
        assertTrue("a size out of range is refused", waitUntil(() -> sizeField(form, "Waist").getError() != null));
        assertEquals(R.id.fit_profile, nav.getCurrentDestination().getId());
        assertNull("the valid name has no error", ((TextInputLayout) row(form, 1).findViewById(R.id.input_layout)).getError());

        // With the waist at 72 every field is valid, so this save goes through and the form closes
        // onto the list.
        sizeField(form, "Waist").getEditText().setText("72");
        save(activity);
        assertTrue("saved, the form closes onto the list, which shows the new profile", waitUntil(() ->
                currentScreen(activity) instanceof FitProfilesFragment && shows(currentScreen(activity).getView(), "Summer")));

        click(rowShowing(currentScreen(activity).getView().findViewById(R.id.recycler_view), "Summer"));
        // The edit form fills in later. Waiting until the Waist text equals 72 shows the saved
        // values have been read back, so Height can then be checked directly.
        assertTrue("the profile's sizes come back from the shop", waitUntil(() -> {
            RecyclerView edit = activity.findViewById(R.id.recycler_view);
            TextInputLayout waist = sizeField(edit, "Waist");
            return waist != null && "72".contentEquals(waist.getEditText().getText());
        }));
        RecyclerView edit = activity.findViewById(R.id.recycler_view);
        assertEquals("170", sizeField(edit, "Height").getEditText().getText().toString());
        // The name row is at position 1 in the edit form as well.
        EditText name = row(edit, 1).findViewById(R.id.et_name);
        assertNotNull(name);
        name.setText("Winter");
        save(activity);
        assertTrue("the list shows the renamed profile", waitUntil(() ->
                currentScreen(activity) instanceof FitProfilesFragment && shows(currentScreen(activity).getView(), "Winter")));
    }

    /** The default profile's menu offers to edit it, as any other profile's does. */
    @Test
    public void defaultProfileMenuOffersEdit() throws Exception {
        // The profile is created through the shop's API before launch, so the list already holds
        // it when the screen first loads.
        String token = demoToken();
        String id = JsonParser.parseString(post("v2/fit-profiles/create", token, "name=Autumn"))
                .getAsJsonObject().getAsJsonObject("result").get("id").getAsString();
        try {
            MainActivity activity = launch();
            signIn(activity);
            openFromMoreTab(activity, R.string.more_menu_my_fitsize);
            assertTrue("the profiles are listed", waitUntil(() -> currentScreen(activity) instanceof FitProfilesFragment
                    && rowShowing(activity.findViewById(R.id.recycler_view), "Autumn") != null));
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            List<?> items = ((FitProfilesAdapter) list.getAdapter()).getCurrentList();
            // position stays -1 if no ProfileItem reports isDefault; if more than one does, the
            // loop keeps the last one.
            int position = -1;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof ProfileItem && ((ProfileItem) items.get(i)).isDefault()) position = i;
            }
            // Edit is chosen from the row's menu by its string resource, the same entry the other
            // profiles' menus offer.
            chooseFromMenu(row(list, position).findViewById(R.id.iv_menu),
                    RuntimeEnvironment.getApplication().getString(R.string.edit));
            assertTrue("the default profile opens for editing", waitUntil(() -> currentScreen(activity) instanceof FitProfileFragment));
        } finally {
            // Placed in finally so that the profile made for this test is deleted even when an
            // assertion above fails.
            post("v2/fit-profiles/" + id + "/delete", token, "");
        }
    }
}
