package ua.com.eldera.shop.ui.cart;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.model.dto.CartProduct;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.fatmenu.FatMenuFragment;
import ua.com.eldera.shop.ui.section.SectionFragment;

/**
 * Goods put in the cart from a section's row and from an offer page with a service show on the cart tab, its
 * shown checkout button carrying the total the shop priced them at; signing in keeps the guest's cart as it was.
 */
public class CartFragmentTest extends ShopAppTest {

    /** The list of the screen now shown, if it is of the given type; else null. */
    private static RecyclerView list(MainActivity activity, Class<? extends Fragment> screen, int listId) {
        Fragment shown = currentScreen(activity);
        return screen.isInstance(shown) && shown.getView() != null ? shown.getView().findViewById(listId) : null;
    }

    /** Offer [offerId]'s cart row as the shop priced it, or null while the cart lists none. */
    private static CartProduct product(MainActivity activity, int offerId) {
        for (Object item : ((CartItemsAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter()).getCurrentList()) {
            if (item instanceof CartItem.OfferCartItem && ((CartItem.OfferCartItem) item).getCartProduct().getOffer().getId() == offerId) {
                return ((CartItem.OfferCartItem) item).getCartProduct();
            }
        }
        return null;
    }

    /** Whether the cart lists one blue phone and one black phone with its service, and its shown checkout button the total. */
    private static boolean cartHoldsTheGoodsOnce(MainActivity activity) {
        CartProduct blue = product(activity, 1002);
        CartProduct black = product(activity, 1001);
        TextView checkout = shownCheckoutButton(activity);
        return blue != null && blue.getQuantity() == 1 && black != null && black.getQuantity() == 1
                && black.getServices() != null && black.getServices().size() == 1
                && checkout != null && checkout.getText().toString().replaceAll("\\D", "").endsWith("29497");
    }

    @Test
    public void goodsFromSectionRowAndOfferPageShowWithTheirTotalAndStayAtSignIn() throws Exception {
        MainActivity activity = launch();

        // the catalogue tab's Electronics lists the smartphones first (1001 Nokta X5 6/128GB Black 12999, 1002 Nokta X5
        // 8/256GB Blue 15499)
        tapTab(activity, R.id.bottom_nav_fat_menu);
        assertTrue("the catalogue lists its sections", waitUntil(() -> rowShowing(list(activity, FatMenuFragment.class, R.id.recycler_view), "Electronics") != null));
        click(rowShowing(list(activity, FatMenuFragment.class, R.id.recycler_view), "Electronics"));
        assertTrue("the section lists its goods", waitUntil(() -> rowShowing(list(activity, SectionFragment.class, R.id.rv_offers), "Nokta X5 8/256GB Blue") != null));
        RecyclerView goods = list(activity, SectionFragment.class, R.id.rv_offers);

        // the blue phone from its row's cart button, the black one from its page with the extended warranty (999)
        click(rowShowing(goods, "Nokta X5 8/256GB Blue").findViewById(R.id.cartButton));
        click(rowShowing(goods, "Nokta X5 6/128GB Black").findViewById(R.id.container));
        buyPhoneWithWarranty(activity);
        assertTrue("the cart lists both phones and the service, its checkout button shows their total",
                waitUntil(() -> cartHoldsTheGoodsOnce(activity)));

        // signed in, the account's cart takes the guest's goods once, each with its own quantity
        signIn(activity);
        tapTab(activity, R.id.bottom_nav_cart);
        assertTrue("the account's cart holds the guest's goods", waitUntil(() -> cartHoldsTheGoodsOnce(activity)));
        pause(3000);
        assertTrue("and holds them once", waitUntil(() -> cartHoldsTheGoodsOnce(activity)));
    }

    /** On a phone-sized screen the cart's first good shows on the first screen, not pushed below blank room. */
    @Test
    @Config(qualifiers = "w411dp-h820dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstGoodShowsOnPhoneSizedScreen() throws Exception {
        MainActivity activity = launch();
        buyFromOfferPage(activity, "Nokta X5 6/128GB Black");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue("the cart lists the good", waitUntil(() -> firstRowShowing(list, "Nokta X5 6/128GB Black") != null));

        // its title lies whole within the screen above the bottom navigation, and only its own row stands between the
        // cart's toolbar and it
        View row = firstRowShowing(list, "Nokta X5 6/128GB Black");
        TextView title = row.findViewById(R.id.p);
        View toolbar = currentScreen(activity).getView().findViewById(R.id.toolbar);
        Rect shown = new Rect();
        int[] toolbarAt = new int[2];
        int[] bar = new int[2];
        toolbar.getLocationInWindow(toolbarAt);
        activity.findViewById(R.id.bottom_nav).getLocationInWindow(bar);
        assertTrue("the title shows whole above the bottom navigation", title.getGlobalVisibleRect(shown)
                && shown.height() == title.getHeight() && shown.bottom <= bar[1]);
        assertTrue("the title stands within its row's height under the toolbar: at " + shown.top + " px",
                shown.top - (toolbarAt[1] + toolbar.getHeight()) < row.getHeight());
    }

    /** The first of the list's laid-out rows, as they stand without scrolling, that shows the text; null if none does. */
    private static View firstRowShowing(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }
}
