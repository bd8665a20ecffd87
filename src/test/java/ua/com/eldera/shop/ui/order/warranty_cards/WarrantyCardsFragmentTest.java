package ua.com.eldera.shop.ui.order.warranty_cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.MoreTab;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.model.dto.SerialNumber;
import ua.com.eldera.shop.ui.MainActivity;

/** A received order opened for its warranty shows the warranty cards with each good's serial numbers; a card downloads to a file. */
public class WarrantyCardsFragmentTest extends ShopAppTest {

    /** "offer id: serial, serial" per good listed on the warranty cards screen. */
    private static List<String> listedCards(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> cards = new ArrayList<>();
        if (list == null || !(list.getAdapter() instanceof WarrantyCardsAdapter)) return cards;
        for (WarrantyCardItem item : ((WarrantyCardsAdapter) list.getAdapter()).getItems()) {
            if (!(item instanceof WarrantyCardItem.OfferWithSerialNumbersItem)) continue;
            WarrantyCardItem.OfferWithSerialNumbersItem card = (WarrantyCardItem.OfferWithSerialNumbersItem) item;
            List<String> serials = new ArrayList<>();
            for (SerialNumber s : card.getSerialNumbers()) serials.add(s.getSerialNumber());
            cards.add(card.getOffer().getId() + ": " + String.join(", ", serials));
        }
        return cards;
    }

    @Test
    public void receivedOrderShowsItsWarrantyCards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the queue guide shows once over the first list with an order waiting in a queue: seen before here
        app.getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit().putBoolean("show_guide_queue", false).commit();
        MainActivity activity = launch();
        NavController nav = navController(activity);
        signIn(activity);

        // the More tab's orders, the received order 600101, and its warranty cards button
        MoreTab.openOrder(activity, 600101);
        MoreTab.tapOrderButton(activity, R.string.order_warranties);
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.warranty_cards_container));

        // order 600101 of shop-data.json: a phone with one serial number and a case without any
        List<String> expected = Arrays.asList("1001: NX5-600101-01", "1201: ");
        waitUntil(() -> listedCards(activity).equals(expected));
        assertEquals(expected, listedCards(activity));

        // downloading the phone's card: the user picks where to save it, the app's worker writes the shop's PDF there
        RecyclerView cards = activity.findViewById(R.id.recycler_view);
        RecyclerView serials = cards.getChildAt(1).findViewById(R.id.rv_serial_numbers);
        click(serials.getChildAt(0).findViewById(R.id.b_download));
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "warranty.pdf");
        Shadows.shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card)));
        waitUntil(() -> card.length() > 0);
        String pdf = new String(Files.readAllBytes(card.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.contains("Serial number: NX5-600101-01"));
    }
}
