package ua.com.eldera.shop.ui.parcels;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.parcel.ParcelFragment;
import ua.com.eldera.shop.ui.parcel_search.ParcelSearchFragment;

/**
 * The signed-in user's parcels from the shop, a parcel's tracking opened from the list, and a parcel found by its
 * number; asking for a queue number with the location turned down for good leads to the app's settings.
 */
public class ParcelsFragmentTest extends ShopAppTest {

    @Test
    public void parcelOpensItsTracking() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        openFromMoreTab(activity, R.string.more_menu_my_parcels);

        // the demo account's parcel P-1 of the stand-in's data, from Ivan Petrenko, waiting at the branch
        assertTrue("the parcels list shows the demo account's parcel", waitUntil(() -> currentScreen(activity) instanceof ParcelsFragment
                && rowShowing(findList(currentScreen(activity).getView(), ParcelsAdapter.class), "At the branch") != null));
        RecyclerView parcels = findList(currentScreen(activity).getView(), ParcelsAdapter.class);
        click(rowShowing(parcels, "At the branch").findViewById(R.id.ll_background));

        assertTrue("the parcel's page tracks it: its status and its sender", waitUntil(() -> currentScreen(activity) instanceof ParcelFragment
                && shows(currentScreen(activity).getView(), "At the branch") && shows(currentScreen(activity).getView(), "Ivan Petrenko")));

        // the parcels opened again, their search action finds a parcel by the number typed: P-2, on its way
        openFromMoreTab(activity, R.string.more_menu_my_parcels);
        assertTrue("the parcels show", waitUntil(() -> currentScreen(activity) instanceof ParcelsFragment));
        tapAction(currentScreen(activity).getView().findViewById(R.id.toolbar), R.id.action_search);
        assertTrue("the parcel search shows its field", waitUntil(() -> currentScreen(activity) instanceof ParcelSearchFragment
                && activity.findViewById(R.id.et_number).isShown()));
        ((EditText) activity.findViewById(R.id.et_number)).setText("20450099887766");
        click(activity.findViewById(R.id.b_search));
        assertTrue("the found parcel shows its status", waitUntil(() -> shows(currentScreen(activity).getView(), "On the way")));
    }

    @Test
    public void queueNumberWithLocationTurnedDownLeadsToTheAppsSettings() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        openFromMoreTab(activity, R.string.more_menu_my_parcels);
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof ParcelsFragment
                && rowShowing(findList(currentScreen(activity).getView(), ParcelsAdapter.class), "At the branch") != null));
        View ticket = rowShowing(findList(currentScreen(activity).getView(), ParcelsAdapter.class), "At the branch").findViewById(R.id.v_get_ticket);
        click(ticket.findViewById(R.id.firstButton).isShown() ? ticket.findViewById(R.id.firstButton) : ticket.findViewById(R.id.secondButton));

        // the app asks the system for the location; the shopper told the system never to ask again, so it answers no
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertTrue(asked != null && asked.requestedPermissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION));
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue("the app asks to allow the location in the settings", waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertTrue("To settings opens the app's settings", settings != null && Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction()));
        assertTrue("the parcels stay under the dialog", currentScreen(activity) instanceof ParcelsFragment);
    }
}
