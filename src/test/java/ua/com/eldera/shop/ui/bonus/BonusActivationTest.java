package ua.com.eldera.shop.ui.bonus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.MoreTab;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.bonus.schedule.BonusScheduleAdapter;
import ua.com.eldera.shop.ui.bonus.schedule.BonusScheduleFragment;
import ua.com.eldera.shop.ui.section.SectionFragment;

/**
 * Activating the loyalty card: the signed-in demo user, whose phone the shop has verified but who has not
 * accepted the program's rules, is offered the activation on the bonus screen; activating confirms the program with
 * the shop, the success screen shows, and back on the bonus screen the card counts as active (no offer to activate);
 * its 40 bonuses that expire soon show and open their schedule, and the bonus goods row opens those goods' section.
 */
public class BonusActivationTest extends ShopAppTest {

    @Test
    public void userWithVerifiedPhoneActivatesTheCard() throws Exception {
        MainActivity activity = launch();
        signIn(activity);

        MoreTab.openBonus(activity);
        View root = activity.getWindow().getDecorView();
        assertTrue("the bonus screen asks to accept the rules and activate",
                waitUntil(() -> listed(root, ActivateItem.INSTANCE) && listed(root, AcceptRulesMessage.INSTANCE)));

        RecyclerView list = findList(root, BonusAdapter.class);
        int position = ((BonusAdapter) list.getAdapter()).getCurrentList().indexOf(ActivateItem.INSTANCE);
        click(row(list, position).findViewById(R.id.simpleActionButton));
        assertTrue("the activation's success shows",
                waitUntil(() -> navController(activity).getCurrentDestination().getId() == R.id.bonusActivationSuccessFragment));

        click(activity.findViewById(R.id.empty_base_btn_button));
        assertTrue("back on the bonus screen", waitUntil(() -> navController(activity).getCurrentDestination().getId() == R.id.screen_bonus
                && findList(activity.getWindow().getDecorView(), BonusAdapter.class) != null));
        View after = activity.getWindow().getDecorView();
        assertTrue("the card is active: history offered", waitUntil(() -> listed(after, HistoryButton.INSTANCE)
                && !listed(after, ActivateItem.INSTANCE)));
        assertFalse("no rules to accept", listed(after, AcceptRulesMessage.INSTANCE));

        assertTrue("the expiring bonuses show", waitUntil(() -> "40".equals(shownDigits(balance(after), R.id.textThird))));
        click(balance(after).findViewById(R.id.llExpiring));
        assertTrue("their schedule lists them", waitUntil(() -> currentScreen(activity) instanceof BonusScheduleFragment
                && rowShowing(findList(currentScreen(activity).requireView(), BonusScheduleAdapter.class), "40") != null));
        pressBack(activity);
        assertTrue("the bonus goods row shows", waitUntil(() -> findList(activity.getWindow().getDecorView(), BonusAdapter.class) != null
                && rowShowing(findList(activity.getWindow().getDecorView(), BonusAdapter.class), "Goods with extra bonuses") != null));
        click(rowShowing(findList(activity.getWindow().getDecorView(), BonusAdapter.class), "Goods with extra bonuses"));
        assertTrue("it opens the goods' section", waitUntil(() -> currentScreen(activity) instanceof SectionFragment));
    }

    /** The bonus list scrolled to its balance, as a shopper scrolls back up to it; the list, or null while it has no balance. */
    private static RecyclerView balance(View root) {
        RecyclerView list = findList(root, BonusAdapter.class);
        List<?> items = ((BonusAdapter) list.getAdapter()).getCurrentList();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof BalanceItem) {
                list.scrollToPosition(i);
                ShadowLooper.idleMainLooper();
                return list;
            }
        }
        return null;
    }

    private static boolean listed(View root, Object item) {
        RecyclerView list = findList(root, BonusAdapter.class);
        return list != null && ((BonusAdapter) list.getAdapter()).getCurrentList().contains(item);
    }
}
