/*
 * One row of an order's status history. It is created from code only, inflates its row layout into
 * itself and binds three child views, after which bindStatusChanged fills them with the title,
 * color, time and completion mark of a single status change.
 */
package ua.com.eldera.shop.ui.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.utils.ActivityUtils;
import ua.com.eldera.shop.model.dto.orders.OrdersStatusChanged;

/**
 * Order fragment status history.
 */

public class OrderStatusHistoryView extends LinearLayout {

    @BindView(R.id.tv_history_time)
    TextView vStatusHistoryTime;
    @BindView(R.id.tv_history_status)
    TextView vStatusHistory;
    @BindView(R.id.iv_history_check_final)
    ImageView vFinalStatus;

    public OrderStatusHistoryView(Context context) {
        super(context);
        inflateLayout();
    }

    private void inflateLayout() {
        // Binding must follow inflation, since the bound fields are looked up among the views just
        // added.
        inflate(getContext(), R.layout.order_status_history_status, this);
        ButterKnife.bind(this);
    }

    public void bindStatusChanged(OrdersStatusChanged orderStatusChanged) {
        vStatusHistory.setText(orderStatusChanged.getStatus().getTitle());
        // The color comes from the status's color resource, read through the non-themed Resources
        // lookup.
        vStatusHistory.setTextColor(getResources().getColor(orderStatusChanged.getStatus().getStatusColorResId()));
        vStatusHistoryTime.setText(ActivityUtils.formatTime(orderStatusChanged.getChanged()));
        // This only ever makes the check mark visible; nothing here hides it for a non-final
        // status, so that starting state comes from the layout.
        if (orderStatusChanged.getStatus().isCompleteState()) {
            vFinalStatus.setVisibility(VISIBLE);
        }
    }
}
