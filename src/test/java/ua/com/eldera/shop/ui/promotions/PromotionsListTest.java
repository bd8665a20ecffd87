package ua.com.eldera.shop.ui.promotions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import ua.com.eldera.shop.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.stubs.server.ShopServer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.base.adapter.OfferItem;
import ua.com.eldera.shop.ui.promotion.PromotionItemsAdapter;

/** Job 20: the promotions screen lists the shop's promotions; tapping one opens it with its goods. */
@RunWith(AppTestRunner.class)
public class PromotionsListTest {

    private static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start(0);
        System.setProperty("shop.api.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void promotionsAreListedAndOneOpensWithItsGoods() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_main);
        View root = activity.getWindow().getDecorView();

        nav.navigate(PromotionsFragment.Companion.toDirections(Collections.emptyMap()));
        waitFor(() -> findList(root, PromotionsItemsAdapter.class) != null);
        RecyclerView list = findList(root, PromotionsItemsAdapter.class);
        waitFor(() -> promotionTitles(list).size() == 2);
        assertEquals(List.of("Spring sale", "Coffee week"), promotionTitles(list));

        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.layout_root);
        waitFor(() -> findList(root, PromotionItemsAdapter.class) != null);
        RecyclerView goods = findList(root, PromotionItemsAdapter.class);
        waitFor(() -> offerTitles(goods).size() == 5);
        assertTrue(offerTitles(goods).toString(), offerTitles(goods).containsAll(List.of(
                "Nokta X5 6/128GB Black", "Lumo Air 4 128GB", "Lumo Pro 9 256GB", "Brisk Book 14 i5/16/512", "Zephyr Slim 13")));
    }

    private static List<String> promotionTitles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object item : ((PromotionsItemsAdapter) list.getAdapter()).getCurrentList()) {
            if (item instanceof PromotionItem) out.add(((PromotionItem) item).getPromotion().getTitle());
        }
        return out;
    }

    private static List<String> offerTitles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object item : ((PromotionItemsAdapter) list.getAdapter()).getCurrentList()) {
            if (item instanceof OfferItem) out.add(((OfferItem) item).getOffer().getTitle());
        }
        return out;
    }

    private static RecyclerView findList(View view, Class<?> adapterType) {
        if (view instanceof RecyclerView && adapterType.isInstance(((RecyclerView) view).getAdapter())) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i), adapterType);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !holds(condition); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A condition on views that are not there yet is false. */
    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (NullPointerException e) {
            return false;
        }
    }
}
