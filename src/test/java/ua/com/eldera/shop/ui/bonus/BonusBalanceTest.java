package ua.com.eldera.shop.ui.bonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;

/** Job 18: a signed-in user's bonus screen shows the balance of the shop's bonus account. */
public class BonusBalanceTest extends ShopAppTest {

    @Test
    public void signedInUserSeesBonusBalance() throws Exception {
        MainActivity activity = launch();
        // Signed in as the app does it by default: the login screen, by e-mail.
        signIn(activity);

        navController(activity).navigate(BonusFragment.Companion.actionWithUtmTags(null));
        View root = activity.getWindow().getDecorView();
        assertTrue("the bonus screen lists the balance", waitUntil(() -> balance(root) != null));
        assertEquals(150, balance(root).getActive());
    }

    private static BalanceItem balance(View root) {
        RecyclerView list = findList(root, BonusAdapter.class);
        if (list == null) return null;
        for (Object item : ((BonusAdapter) list.getAdapter()).getCurrentList()) {
            if (item instanceof BalanceItem) return (BalanceItem) item;
        }
        return null;
    }
}
