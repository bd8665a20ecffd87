package ua.com.eldera.shop.ui.barcode_scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.model.dto.Offer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.barcode_scanner.history.ScanHistoryFragment;
import ua.com.eldera.shop.ui.cart.CartFragment;
import ua.com.eldera.shop.ui.offer.OfferFragment;
import ua.com.eldera.shop.ui.searchresults.SearchResultsFragment;

/**
 * A code the camera reads opens the goods it names (or says that the shop has none), and the scan is kept in the scan
 * history; a camera turned down leads to the app's settings.
 */
public class BarcodeScannerFragmentTest extends ShopAppTest {

    /** The camera's decoder thread hands a read code to the scanner view's handler; the test does the same. */
    static void scan(MainActivity activity, String code) throws Exception {
        DecoratedBarcodeView view = activity.findViewById(R.id.barcode_view);
        Field handler = BarcodeView.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        Message.obtain((Handler) handler.get(view.getBarcodeView()), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(code, null, null, BarcodeFormat.EAN_13), null)).sendToTarget();
    }

    /** The app started on a device with a camera, the scanner's guide already seen, and the scanner opened. */
    private static MainActivity openScanner() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit()
                .putBoolean("show_guide_barcoder", false).commit();
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        MainActivity activity = launch();
        tapScanIcon(activity);
        return activity;
    }

    /** Opens the scanner as a shopper does: the scan icon of the home tab's search bar. */
    private static void tapScanIcon(MainActivity activity) throws InterruptedException {
        click(activity.findViewById(R.id.bottom_nav_home));
        assertTrue("the home tab shows its search bar", waitUntil(() -> searchBar(activity).isShown()));
        click(searchBar(activity).findViewById(R.id.image_secondary));
        assertTrue("the scanner shows", waitUntil(() -> currentScreen(activity) instanceof BarcodeScannerFragment));
    }

    private static List<Integer> listedIds(MainActivity activity, int listId) {
        return listedOffers(currentScreen(activity).getView().findViewById(listId)).stream().map(Offer::getId).collect(Collectors.toList());
    }

    @Test
    public void scannedBarcodeOpensItsGoodsAndIsKeptInHistory() throws Exception {
        MainActivity activity = openScanner();
        // the EAN the stand-in's robot vacuum 2201 carries
        scan(activity, "4823000022011");
        assertTrue("the search results list the scanned good", waitUntil(() ->
                currentScreen(activity) instanceof SearchResultsFragment && listedIds(activity, R.id.rv_offers).equals(List.of(2201))));

        // the scanner's menu opens the history
        tapScanIcon(activity);
        tapAction(currentScreen(activity).getView().findViewById(R.id.toolbar), R.id.scan_history);
        assertTrue("the scan history lists the good", waitUntil(() ->
                currentScreen(activity) instanceof ScanHistoryFragment && listedIds(activity, R.id.recycler).equals(List.of(2201))));

        // the card's menu deletes the scan
        RecyclerView list = currentScreen(activity).getView().findViewById(R.id.recycler);
        click(row(list, 0).findViewById(R.id.image));
        ListView menu = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(1, menu.getAdapter().getCount());
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        assertTrue("the deleted scan leaves the list", waitUntil(() -> listedIds(activity, R.id.recycler).isEmpty()));
    }

    @Test
    public void shopCodeOpensTheGoodOrBuysItAndOtherTextIsShown() throws Exception {
        MainActivity activity = openScanner();

        // a shop code ("c:" and an offer id) of a good that can't be bought opens its page
        scan(activity, "c:1005");
        assertTrue("the good's page opens", waitUntil(() -> currentScreen(activity) instanceof OfferFragment
                && shows(currentScreen(activity).getView(), "Vesta Mini 64GB")));

        // one that can be bought goes into the cart, which opens
        pressBack(activity);
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof BarcodeScannerFragment));
        scan(activity, "c:1001");
        assertTrue("the cart opens with the good", waitUntil(() -> currentScreen(activity) instanceof CartFragment
                && rowShowing(activity.findViewById(R.id.recycler_view), "Nokta X5 6/128GB Black") != null));

        // any other text is only shown
        tapScanIcon(activity);
        scan(activity, "WIFI:S:shop;;");
        assertTrue("the text shows", waitUntil(() -> "WIFI:S:shop;;".equals(
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString())));
        assertTrue(currentScreen(activity) instanceof BarcodeScannerFragment);

        // the shop code of a good that the shop doesn't have is not found
        scan(activity, "c:999999");
        assertTrue("not found shows", waitUntil(() -> activity.getString(R.string.barcode_scanner_error_not_found_3).equals(
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString())));
    }

    @Test
    public void cameraTurnedDownLeadsToTheAppsSettings() throws Exception {
        // the shopper turned the camera down before: the scanner asks to allow it in the settings
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        MainActivity activity = openScanner();
        assertTrue("the scanner asks for the camera", waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent settings = Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue("To settings opens the app's settings", settings != null && Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction()));
        assertTrue("the scanner stays under the dialog", currentScreen(activity) instanceof BarcodeScannerFragment);
    }
}
