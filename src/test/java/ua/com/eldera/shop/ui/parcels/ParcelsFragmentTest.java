package ua.com.eldera.shop.ui.parcels;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.parcel.ParcelFragment;

/** Job 14: the signed-in user's parcels from the shop, and a parcel's tracking opened from the list. */
public class ParcelsFragmentTest extends ShopAppTest {

    @Test
    public void parcelOpensItsTracking() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        openFromMoreTab(activity, activity.getString(R.string.more_menu_my_parcels));

        // the demo account's parcel P-1 of the stand-in's data, from Ivan Petrenko, waiting at the branch
        assertTrue("the parcels list shows the demo account's parcel", waitUntil(() -> currentScreen(activity) instanceof ParcelsFragment
                && rowShowing(findList(currentScreen(activity).getView(), ParcelsAdapter.class), "At the branch") != null));
        RecyclerView parcels = findList(currentScreen(activity).getView(), ParcelsAdapter.class);
        click(rowShowing(parcels, "At the branch").findViewById(R.id.ll_background));

        assertTrue("the parcel's page tracks it: its status and its sender", waitUntil(() -> currentScreen(activity) instanceof ParcelFragment
                && shows(currentScreen(activity).getView(), "At the branch") && shows(currentScreen(activity).getView(), "Ivan Petrenko")));
    }
}
