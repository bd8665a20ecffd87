/*
 * Buys offer 1001 through its page and works its cart row: a service chosen, the count raised and
 * lowered, and removal through the row's menu. After each step the test waits until the adapter's
 * current list shows the shop's new pricing. offerItem finds the row's item by offer id, rowOf
 * maps that item to its laid-out view, and option searches a view tree for a service option by
 * title. Each wait repeats these lookups instead of keeping the results, because every repricing
 * replaces the items in the list, and their views can be rebound.
 */
package ua.com.eldera.shop.ui.cart;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.model.dto.CartProduct;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.view.OfferServiceView;

/** The cart's rules: a service chosen, a count changed on the cart row and a good removed from its menu are priced again by the shop. */
public class CartCountAndRemoveTest extends ShopAppTest {

    /** The cart row of offer [offerId] as the shop last priced it, or null. */
    private static CartItem.OfferCartItem offerItem(RecyclerView list, int offerId) {
        // Scans the adapter's current list rather than the laid-out children and returns the first
        // item whose offer id matches.
        for (Object item : ((CartItemsAdapter) list.getAdapter()).getCurrentList()) {
            if (item instanceof CartItem.OfferCartItem
                    && ((CartItem.OfferCartItem) item).getCartProduct().getOffer().getId() == offerId) {
                return (CartItem.OfferCartItem) item;
            }
        }
        // Null before the cart has loaded the good and again once the good has been removed.
        return null;
    }

    private static View rowOf(RecyclerView list, CartItem.OfferCartItem item) {
        List<?> items = ((CartItemsAdapter) list.getAdapter()).getCurrentList();
        // Needs the item in the current list with its row laid out; otherwise indexOf gives -1 or
        // no holder is found, and .itemView throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(items.indexOf(item)).itemView;
    }

    /** The option of the services list showing the title, or null. */
    private static OfferServiceView option(View view, String title) {
        // Depth-first: an OfferServiceView is matched on its own and not searched inside, and the
        // first match in child order wins.
        if (view instanceof OfferServiceView) return shows(view, title) ? (OfferServiceView) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                OfferServiceView found = option(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void serviceChosenOnTheRowIsPricedByShop() throws Exception {
        MainActivity activity = launch();
        buyFromOfferPage(activity, "Nokta X5 6/128GB Black");
        // buyFromOfferPage leaves the cart shown, so this is the cart's list.
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // the stand-in's data offers smartphones an extended warranty: +12 months for 999
        assertTrue("the row offers the good's services", waitUntil(() -> offerItem(list, 1001) != null
                && offerItem(list, 1001).getAvailableServices() != null && !offerItem(list, 1001).getAvailableServices().isEmpty()));
        // The row's control with id h opens the list of services offered for the good.
        click(rowOf(list, offerItem(list, 1001)).findViewById(R.id.h));
        assertTrue("the services list shows the option", waitUntil(() -> option(rowOf(list, offerItem(list, 1001)), "+12 months of warranty") != null));
        View warranty = option(rowOf(list, offerItem(list, 1001)), "+12 months of warranty");
        // An empty old price means no crossed-out price shows beside the 999.
        assertTrue("the option shows its price once, with no markdown", "999".equals(shownDigits(warranty, R.id.text_price_main))
                && shownDigits(warranty, R.id.text_old_price_main).isEmpty());
        click(option(rowOf(list, offerItem(list, 1001)), "+12 months of warranty"));

        assertTrue("the shop prices the good with its service", waitUntil(() -> {
            CartProduct product = offerItem(list, 1001).getCartProduct();
            // Exactly one service on the product, costing 999.
            return product.getServices() != null && product.getServices().size() == 1
                    && product.getServices().get(0).getCost().getNewValue() == 999;
        }));
        // 12999 for the phone plus 999 for the warranty gives 13998. endsWith is used because the
        // digits-only text would also keep any digits the label shows before the total.
        assertTrue("the total on the shown checkout button takes the service in", waitUntil(() -> shownCheckoutButton(activity) != null
                && shownCheckoutButton(activity).getText().toString().replaceAll("\\D", "").endsWith("13998")));
    }

    @Test
    public void countChangeAndRemovalArePricedByShop() throws Exception {
        MainActivity activity = launch();
        // offer 1001 of the stand-in's data costs 12999
        buyFromOfferPage(activity, "Nokta X5 6/128GB Black");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue("the good is in the cart", waitUntil(() -> offerItem(list, 1001) != null));

        // the row's "+" asks the shop for two pieces; the shop's price for two comes back
        click(rowOf(list, offerItem(list, 1001)).findViewById(R.id.q).findViewById(R.id.search_icon_2));
        assertTrue("two pieces priced by the shop", waitUntil(() -> {
            CartProduct product = offerItem(list, 1001).getCartProduct();
            // 25998 is 2 × 12999: the row takes the shop's price for two pieces.
            return product.getQuantity() == 2 && product.getCost().getNewValue() == 25998;
        }));
        // its "-" asks for one again
        click(rowOf(list, offerItem(list, 1001)).findViewById(R.id.q).findViewById(R.id.clear_icon));
        assertTrue("one piece priced by the shop", waitUntil(() -> {
            CartProduct product = offerItem(list, 1001).getCartProduct();
            // Back to one piece at the single price of 12999.
            return product.getQuantity() == 1 && product.getCost().getNewValue() == 12999;
        }));

        // the row's menu: remove
        chooseFromMenu(rowOf(list, offerItem(list, 1001)).findViewById(R.id.e), activity.getString(R.string.menu_item_remove));
        // With its only good removed, the cart has no row for 1001 and shows no checkout button.
        assertTrue("the good left the cart", waitUntil(() -> offerItem(list, 1001) == null
                && shownCheckoutButton(activity) == null));
    }
}
