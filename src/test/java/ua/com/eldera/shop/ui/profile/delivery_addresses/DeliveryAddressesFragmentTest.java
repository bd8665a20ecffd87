/*
 * Covers delivery addresses, reached from the profile's address row. The first test starts with no
 * address, shown as "-". It opens the list and adds an address: it picks Kyiv from the city
 * search, types part of a street that the shop completes to its one match, and fills the house and
 * flat. It then checks the address in the list and on the profile, deletes it through a
 * confirmation dialog, and checks that the profile shows "-" again. The second test repeats the
 * path up to the street but types the street in lower case, expecting the same completion.
 */
package ua.com.eldera.shop.ui.profile.delivery_addresses;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.MoreTab;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.profile.ProfileFragment;

/**
 * Delivery addresses: from the profile, an address is added (city chosen, street found by the shop, house and
 * flat), kept by the shop as the main one and shown on the profile; removed, it is gone from the list and the profile.
 */
public class DeliveryAddressesFragmentTest extends ShopAppTest {

    /** The profile's delivery-address text, scrolling the list to each row as a user would. */
    private static TextView profileAddress(MainActivity activity) {
        // viewInRows searches the profile's recycler rows for tv_address, and callers click the
        // parent of that view to open the addresses.
        return viewInRows(activity.findViewById(R.id.recycler_view), R.id.tv_address);
    }

    @Test
    public void addressIsAddedShownAndRemoved() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        NavController nav = navController(activity);
        MoreTab.openProfile(activity);
        // The profile shows "-" when there is no address. Checking the destination first means
        // profileAddress is read only on the profile.
        assertTrue("no address yet", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_profile
                && "-".contentEquals(profileAddress(activity).getText())));
        click((View) profileAddress(activity).getParent());
        // The addresses screen is recognised by this id, kept in a local so that both visits
        // compare against it.
        int list = R.id.action_deliveryAddressesFragment_to_deliveryAddressFragment;
        // The screen must also be idle, so the add button is not tapped while the screen is still
        // loading.
        assertTrue("the addresses open", waitUntil(() -> nav.getCurrentDestination().getId() == list
                && activity.findViewById(R.id.button2_3) != null && idleScreen(activity, DeliveryAddressesFragment.class, DeliveryAddressesViewModel.class)));
        // button2_3 opens the form for a new address.
        click(activity.findViewById(R.id.button2_3));

        assertTrue("the address form opens", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.delivery_address_root));
        click(activity.findViewById(R.id.v_choose_city));
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_choose_city_fragment));
        ((EditText) activity.findViewById(R.id.et_search)).setText("Ky");
        // Typing "Ky" must bring Kyiv up from the shop's city search before it is tapped.
        assertTrue("the shop's cities", waitUntil(() -> rowShowing(activity.findViewById(R.id.list), "Kyiv") != null));
        // The tap goes to the row's ll_background view, not the row itself.
        click(rowShowing(activity.findViewById(R.id.list), "Kyiv").findViewById(R.id.ll_background));
        assertTrue("back on the form", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.delivery_address_root));

        ((EditText) activity.findViewById(R.id.et_street)).setText("Khresh");
        // "Khresh" is completed to "Khreshchatyk St" in the field itself before the house and flat
        // are typed.
        assertTrue("the shop's one match fills the street", waitUntil(() ->
                "Khreshchatyk St".contentEquals(((EditText) activity.findViewById(R.id.et_street)).getText())));
        ((EditText) activity.findViewById(R.id.et_house)).setText("1");
        ((EditText) activity.findViewById(R.id.et_flat)).setText("2");
        click(activity.findViewById(R.id.b_save));
        // Saving returns to the list screen.
        assertTrue("saved, back on the list", waitUntil(() -> nav.getCurrentDestination().getId() == list));
        RecyclerView addresses = activity.findViewById(R.id.recycler_list);
        // The list row must show city, street and house as "Kyiv, Khreshchatyk St, 1".
        assertTrue("the list shows the shop's address", waitUntil(() -> rowShowing(addresses, "Kyiv, Khreshchatyk St, 1") != null));

        activity.onBackPressed();
        // startsWith allows further text after the house number on the profile's line.
        assertTrue("the profile shows it as the main address", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_profile
                && profileAddress(activity).getText().toString().startsWith("Kyiv, Khreshchatyk St, 1")));

        click((View) profileAddress(activity).getParent());
        // Both the address row and an idle screen are awaited before the delete icon is tapped.
        assertTrue("the addresses open with it", waitUntil(() -> nav.getCurrentDestination().getId() == list
                && rowShowing(activity.findViewById(R.id.recycler_list), "Khreshchatyk St") != null && idleScreen(activity, DeliveryAddressesFragment.class, DeliveryAddressesViewModel.class)));
        View row = rowShowing(activity.findViewById(R.id.recycler_list), "Khreshchatyk St");
        // The row's iconView asks for the address to be deleted, and a confirmation dialog is
        // expected.
        click(row.findViewById(R.id.iconView));
        assertTrue("asked to confirm", waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The deletion counts as done once no row in the list shows the street.
        assertTrue("gone from the list", waitUntil(() -> rowShowing(activity.findViewById(R.id.recycler_list), "Khreshchatyk St") == null));

        activity.onBackPressed();
        // Back on the profile, "-" means the address is gone from what the profile shows, not only
        // from the list.
        assertTrue("and from the shop: the profile has no address", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_profile
                && "-".contentEquals(profileAddress(activity).getText())));
    }

    /** A street typed in lower case is found as the shop's street (it suggests by any case). */
    @Test
    public void streetTypedInLowerCaseIsFound() throws Exception {
        // Signs in and opens the address form the same way as the first test.
        MainActivity activity = launch();
        signIn(activity);
        NavController nav = navController(activity);
        MoreTab.openProfile(activity);
        // Any address view is enough here, whatever text it shows.
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_profile && profileAddress(activity) != null));
        click((View) profileAddress(activity).getParent());
        assertTrue(waitUntil(() -> activity.findViewById(R.id.button2_3) != null
                && idleScreen(activity, DeliveryAddressesFragment.class, DeliveryAddressesViewModel.class)));
        click(activity.findViewById(R.id.button2_3));
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.delivery_address_root));
        click(activity.findViewById(R.id.v_choose_city));
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_choose_city_fragment));
        ((EditText) activity.findViewById(R.id.et_search)).setText("Ky");
        assertTrue(waitUntil(() -> rowShowing(activity.findViewById(R.id.list), "Kyiv") != null));
        click(rowShowing(activity.findViewById(R.id.list), "Kyiv").findViewById(R.id.ll_background));
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.delivery_address_root));

        ((EditText) activity.findViewById(R.id.et_street)).setText("khresh");
        // The lower-case "khresh" must be completed to the capitalised "Khreshchatyk St", so the
        // street suggestion ignores case.
        assertTrue("the shop's one match fills the street", waitUntil(() ->
                "Khreshchatyk St".contentEquals(((EditText) activity.findViewById(R.id.et_street)).getText())));
    }
}
