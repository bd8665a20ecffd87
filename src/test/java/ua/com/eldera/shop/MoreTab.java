package ua.com.eldera.shop;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.more.MoreMenuAdapter;
import ua.com.eldera.shop.ui.order.OrderDetailsAdapter;
import ua.com.eldera.shop.ui.order.OrderFragment;
import ua.com.eldera.shop.ui.order.OrderFragmentTest;
import ua.com.eldera.shop.ui.orders.OrdersFragment;
import ua.com.eldera.shop.ui.profile.ProfileFragment;

/**
 * The ways of the tests to their screens, as a shopper takes them from the launcher: the fifth bottom tab
 * ("More"), its user and bonus rows, an order's page and the profile's rows.
 */
public final class MoreTab {

    private MoreTab() {
    }

    /** The More tab tapped; returns its menu once it lists its rows. */
    public static RecyclerView open(MainActivity activity) throws InterruptedException {
        ShopAppTest.tapTab(activity, R.id.bottom_nav_more);
        assertTrue("the More tab shows its menu", ShopAppTest.waitUntil(() -> menu(activity) != null
                && menu(activity).isShown() && menu(activity).getAdapter().getItemCount() > 3));
        return menu(activity);
    }

    private static RecyclerView menu(MainActivity activity) {
        return ShopAppTest.findList(activity.getWindow().getDecorView(), MoreMenuAdapter.class);
    }

    /** The signed-in user's row of the More tab tapped; returns when the profile shows the account's rows. */
    public static void openProfile(MainActivity activity) throws InterruptedException {
        RecyclerView menu = open(activity);
        assertTrue("the More tab shows the user", ShopAppTest.waitUntil(() -> {
            View user = rowOfType(menu, R.layout.item_more_user);
            return user != null && ShopAppTest.showsSomething(user);
        }));
        ShopAppTest.click(rowOfType(menu, R.layout.item_more_user));
        assertTrue("the profile shows the account", ShopAppTest.waitUntil(() -> ShopAppTest.currentScreen(activity) instanceof ProfileFragment
                && activity.findViewById(R.id.tv_full_name) != null && activity.findViewById(R.id.tv_full_name).isShown()));
    }

    /** The More tab's row of the kind (its layout), scrolled into view, or null. */
    private static View rowOfType(RecyclerView menu, int layout) {
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            if (menu.getAdapter().getItemViewType(i) == layout) {
                try {
                    return ShopAppTest.row(menu, i);
                } catch (InterruptedException | AssertionError notYet) {
                    return null;
                }
            }
        }
        return null;
    }

    /** The More tab's bonus account row tapped: its activate button while the card isn't active, else the row. */
    public static void openBonus(MainActivity activity) throws InterruptedException {
        RecyclerView menu = open(activity);
        assertTrue("the More tab shows the bonus account", ShopAppTest.waitUntil(() -> rowOfType(menu, R.layout.item_more_loyalty) != null));
        View row = rowOfType(menu, R.layout.item_more_loyalty);
        View activate = row.findViewById(R.id.button);
        ShopAppTest.click(activate.isShown() ? activate : row);
    }

    /** The More tab's orders opened and the order's row tapped; returns when the order's page lists its details. */
    public static void openOrder(MainActivity activity, int orderId) throws InterruptedException {
        ShopAppTest.openFromMoreTab(activity, R.string.more_menu_my_orders);
        assertTrue("the orders list the order", ShopAppTest.waitUntil(() -> ShopAppTest.currentScreen(activity) instanceof OrdersFragment
                && OrderFragmentTest.positionOf(activity.findViewById(R.id.orders_list), orderId) >= 0));
        RecyclerView orders = activity.findViewById(R.id.orders_list);
        ShopAppTest.click(ShopAppTest.row(orders, OrderFragmentTest.positionOf(orders, orderId)));
        assertTrue("the order's page shows", ShopAppTest.waitUntil(() -> ShopAppTest.currentScreen(activity) instanceof OrderFragment
                && ShopAppTest.findList(ShopAppTest.currentScreen(activity).getView(), OrderDetailsAdapter.class) != null));
    }

    /** On the order's page: its button that shows the text tapped. */
    public static void tapOrderButton(MainActivity activity, int text) throws InterruptedException {
        String label = activity.getString(text);
        assertTrue("the order's page shows " + label, ShopAppTest.waitUntil(() -> ShopAppTest.rowShowing(
                ShopAppTest.findList(ShopAppTest.currentScreen(activity).getView(), OrderDetailsAdapter.class), label) != null));
        View row = ShopAppTest.rowShowing(ShopAppTest.findList(ShopAppTest.currentScreen(activity).getView(), OrderDetailsAdapter.class), label);
        View flat = row.findViewById(R.id.b_flat);
        ShopAppTest.click(flat != null && flat.isShown() ? flat : row.findViewById(R.id.b_outlined));
    }

    /** On the profile: its row whose title is the text tapped (a title, not a part of another row's text). */
    public static void tapProfileRow(MainActivity activity, int title) throws InterruptedException {
        String text = activity.getString(title);
        assertTrue("the profile shows the row " + text, ShopAppTest.waitUntil(() -> ShopAppTest.currentScreen(activity) instanceof ProfileFragment
                && rowTitled(activity.findViewById(R.id.recycler_view), text) != null));
        View row = rowTitled(activity.findViewById(R.id.recycler_view), text);
        View background = row.findViewById(R.id.ll_background);
        ShopAppTest.click(background != null && background.isShown() ? background : row);
    }

    /** The list's row that shows a text view with just the text, scrolling the list as a user would; null if none does. */
    private static View rowTitled(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            for (int c = 0; c < list.getChildCount(); c++) if (titled(list.getChildAt(c), text)) return list.getChildAt(c);
        }
        return null;
    }

    private static boolean titled(View view, String text) {
        if (!view.isShown()) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (titled(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
