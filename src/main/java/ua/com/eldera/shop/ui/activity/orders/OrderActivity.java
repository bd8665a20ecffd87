/*
 * Shows one order's details inside the menu activity, taking the order from the intent extras
 * under the Order class's simple name. The toolbar title shows the order id, and the open-screen
 * event carries UTM parameters read from the intent. Tapping the title copies the order id to the
 * clipboard and confirms with a toast.
 */
package ua.com.eldera.shop.ui.activity.orders;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.widget.Toast;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.v1.Order;
import ua.com.eldera.shop.ui.activity.BaseMenuActivity;
import ua.com.eldera.shop.ui.fragment.orders.OrderFragment;
import ua.com.eldera.shop.utils.Utils;

public class OrderActivity extends BaseMenuActivity<OrderFragment> {
    Order mOrder;

    @Override
    protected OrderFragment createFragment() {
        // The order is stored in a field because both the title and the clipboard copy read its
        // id. getExtras() must be non-null here.
        mOrder = (Order) getIntent().getExtras().getSerializable(Order.class.getSimpleName());
        return OrderFragment.newInstance(mOrder);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.order_no, mOrder.getId());
    }

    @Override
    protected void sendOpenScreenEvent() {
        GtmManager.getInstance().sendOpenScreenOrderPage(Utils.getUtmParamsFromIntent(getIntent()));
    }

    @Override
    protected void onTitleClick() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The id is copied as plain text with the label orderId; for example, id 12345 becomes the
        // string "12345".
        ClipData clip = ClipData.newPlainText("orderId", String.valueOf(mOrder.getId()));
        clipboard.setPrimaryClip(clip);

        Toast.makeText(this, R.string.order_id_clipboard_toast_text, Toast.LENGTH_LONG).show();
    }
}
