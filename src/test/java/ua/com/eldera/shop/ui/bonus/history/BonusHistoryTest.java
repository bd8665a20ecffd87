package ua.com.eldera.shop.ui.bonus.history;

import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.MoreTab;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.bonus.BonusAdapter;
import ua.com.eldera.shop.ui.bonus.HistoryButton;

/**
 * Signed in: the More tab's bonus account row opens the account, which shows its balance (150 active bonuses of
 * shop-data.json); its history button opens the history of the account as the shop's
 * server keeps it (the demo account's welcome bonus of shop-data.json).
 */
public class BonusHistoryTest extends ShopAppTest {

    @Test
    public void historyButtonListsTheAccountsRecords() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        MoreTab.openBonus(activity);
        assertTrue("the bonus account offers its history", waitUntil(() -> historyPosition(activity) >= 0));
        assertTrue("the balance shows the active bonuses", waitUntil(() -> "150".equals(shownDigits(bonusList(activity), R.id.textFirst))));

        click(row(bonusList(activity), historyPosition(activity)));
        assertTrue("the history lists the welcome bonus", waitUntil(() -> {
            Fragment screen = currentScreen(activity);
            if (!(screen instanceof BonusHistoryFragment) || screen.getView() == null) return false;
            RecyclerView history = screen.getView().findViewById(R.id.list);
            return rowShowing(history, "Welcome bonus") != null;
        }));
    }

    private static RecyclerView bonusList(MainActivity activity) {
        return findList(activity.getWindow().getDecorView(), BonusAdapter.class);
    }

    private static int historyPosition(MainActivity activity) {
        RecyclerView list = bonusList(activity);
        return list == null ? -1 : ((BonusAdapter) list.getAdapter()).getCurrentList().indexOf(HistoryButton.INSTANCE);
    }
}
