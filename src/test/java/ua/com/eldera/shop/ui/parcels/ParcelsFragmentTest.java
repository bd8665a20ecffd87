package ua.com.eldera.shop.ui.parcels;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.parcel.ParcelFragment;
import ua.com.eldera.shop.ui.parcel_search.ParcelSearchFragment;

/** Job 14: the signed-in user's parcels from the shop, a parcel's tracking opened from the list, and a parcel found by its number. */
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
}
