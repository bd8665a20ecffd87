package ua.com.eldera.shop.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.dialogs.checkout.CouponDialog;

/** A promo code, entered at checkout: the shop refuses an unknown code with its reason and takes a known one off the total. */
public class CheckoutCouponTest extends CheckoutAppTest {

    private static CouponDialog couponDialog(MainActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_main);
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof CouponDialog && ((CouponDialog) f).getDialog() != null && ((CouponDialog) f).getDialog().isShowing()) return (CouponDialog) f;
        }
        return null;
    }

    /** Types [code] into the coupon dialog the app opened and saves it. */
    private static void enterCode(MainActivity activity, String code) throws InterruptedException {
        assertTrue("the coupon dialog opens", waitUntil(() -> couponDialog(activity) != null));
        Dialog dialog = couponDialog(activity).getDialog();
        ((EditText) dialog.findViewById(R.id.et_value)).setText(code);
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static String digits(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().replaceAll("\\D", "");
    }

    @Test
    public void unknownCodeShowsShopReasonAndKnownCodeLowersTotal() throws Exception {
        // offer 1001 costs 12999
        MainActivity activity = checkoutAsDemoUser("Nokta X5 6/128GB Black");
        assertEquals("12999", digits(activity, R.id.tv_cost));

        click(activity.findViewById(R.id.iv_add_coupon));
        enterCode(activity, "NOPE");
        RecyclerView coupons = activity.findViewById(R.id.rv_coupons);
        assertTrue("the shop's reason shows on the code's row", waitUntil(() -> coupons.getChildCount() == 1
                && "The promo code NOPE does not exist".contentEquals(((TextView) coupons.getChildAt(0).findViewById(R.id.subtitle_text)).getText())));
        // one code per order: no second one can be added; the total stays
        assertEquals(View.GONE, activity.findViewById(R.id.iv_add_coupon).getVisibility());
        assertEquals("12999", digits(activity, R.id.tv_cost));

        // the code's row opens it for editing: SPRING10 takes 10% off (12999 -> 11699.1)
        click(coupons.getChildAt(0));
        enterCode(activity, "SPRING10");
        assertTrue("the discounted total shows", waitUntil(() -> digits(activity, R.id.tv_cost).equals("11699")));
        assertEquals("SPRING10", ((TextView) coupons.getChildAt(0).findViewById(R.id.title_text)).getText().toString());
    }
}
