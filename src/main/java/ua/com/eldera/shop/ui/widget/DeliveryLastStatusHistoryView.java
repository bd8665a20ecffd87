/*
 * Shows the latest delivery status of an order as a date-and-time line plus status text, with an
 * arrow icon that turns when the caller reports a visibility change. Every constructor inflates
 * the layout and binds the fields. bindData fills the texts from the first child of the given
 * status group, and addOnClickListener hands background clicks to the caller. The caller then
 * reports the new visibility through setFullHistoryState, which animates the arrow.
 */
package ua.com.eldera.shop.ui.widget;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.orders.DeliveryStatuses;

public class DeliveryLastStatusHistoryView extends LinearLayout {

    @BindView(R.id.v_deliveries_status_background) LinearLayout vDeliveriesStatusBackground;
    @BindView(R.id.tv_order_delivery_last_status_date) TextView vOrderDeliveryLastStatusDate;
    @BindView(R.id.tv_order_delivery_last_status_text) TextView vOrderDeliveryLastStatusText;
    @BindView(R.id.iv_history_arrow) ImageView vHistoryArrow;
    @BindView(R.id.rl_history_text_layout) RelativeLayout vHistoryTextLayout;
    @BindView(R.id.tv_history_toggle) TextView vHistoryToggle;


    public DeliveryLastStatusHistoryView(Context context) {
        super(context);
        init();
    }

    public DeliveryLastStatusHistoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeliveryLastStatusHistoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this, so the bound fields are set once construction finishes.
     */
    private void init() {
        inflate(getContext(), R.layout.order_delivery_last_history_status, this);
        ButterKnife.bind(this);
    }

    /**
     * Only children.get(0) is read, so an empty children list throws IndexOutOfBoundsException,
     * and a time shorter than five characters that does not start with "00:00" throws from
     * substring.
     */
    public void bindData(DeliveryStatuses lastStatuses) {

        DeliveryStatuses.Children lastChildren = lastStatuses.children.get(0);
        String time = "";
        // A time starting with "00:00" is dropped; otherwise the first five characters are kept,
        // so "14:35:10" becomes "14:35" and the line reads day plus " 14:35". A dropped time still
        // leaves a trailing space.
        if (!lastChildren.time.startsWith("00:00")) {
            time = lastChildren.time.substring(0, 5);
        }
        vOrderDeliveryLastStatusDate.setText(lastStatuses.day + " " + time);
        vOrderDeliveryLastStatusText.setText(lastChildren.status);
    }

    public void addOnClickListener(View.OnClickListener onClickListener) {
        vDeliveriesStatusBackground.setOnClickListener(onClickListener);
    }

    /**
     * Any state other than VISIBLE or GONE, such as INVISIBLE, leaves the arrow unchanged.
     */
    public void setFullHistoryState(int state) {
        switch (state) {
            case View.VISIBLE:
                RotateAnimation animCollapse =
                        new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animCollapse.setInterpolator(new LinearInterpolator());
                animCollapse.setDuration(200);
                vHistoryArrow.startAnimation(animCollapse);
                vHistoryArrow.setRotation(0);
                break;
            case View.GONE:
                RotateAnimation animExpand =
                        new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                                0.5f);
                animExpand.setInterpolator(new LinearInterpolator());
                animExpand.setDuration(200);
                vHistoryArrow.startAnimation(animExpand);
                vHistoryArrow.setRotation(180);
                break;
        }
    }
}
