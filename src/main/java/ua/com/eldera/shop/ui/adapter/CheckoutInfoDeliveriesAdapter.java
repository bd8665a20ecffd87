/*
 * Shows checkout delivery options, where each row is a delivery method title followed by one
 * nested line per service with its price. setItems copies the given list and redraws everything.
 * Binding builds the nested service views anew each time from the item at that position, using the
 * context saved when the first holder was made.
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.OfferCheckoutInfo;
import ua.com.eldera.shop.utils.Utils;

public class CheckoutInfoDeliveriesAdapter extends RecyclerView.Adapter<CheckoutInfoDeliveriesAdapter.ViewHolder> {
    private List<OfferCheckoutInfo.Delivery.ShortDescription> mItems = new ArrayList<>();
    private Context mContext;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_checkout_info_delivery, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final OfferCheckoutInfo.Delivery.ShortDescription currentShortDescription = mItems.get(position);
        holder.vTitle.setText(currentShortDescription.getMethod().getTitle());

        // Holders are reused, so service views left from a previous item must be cleared before
        // new ones are added.
        holder.vDeliveryServices.removeAllViews();

        for (OfferCheckoutInfo.Delivery.ShortDescription.DeliveryService deliveryService : currentShortDescription.getServices()) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.item_checkout_info_service, null);
            TextView vDelivery = (TextView) view.findViewById(R.id.tv_delivery);
            TextView vOldDelivery = (TextView) view.findViewById(R.id.tv_old_delivery);
            TextView vService = (TextView) view.findViewById(R.id.tv_service);

            vService.setText(deliveryService.getService().getTitle());

            // With no delivery price, the comment text stands in and the old-price view is left
            // untouched.
            if (TextUtils.isEmpty(deliveryService.getDelivery())) {
                vDelivery.setText(deliveryService.getDeliveryWithoutCostComment());
            } else {
                vDelivery.setText(Utils.fromHtml(deliveryService.getDelivery()));
                // A price text starting with "0" replaces the HTML price with the free label.
                // Example: a price text of "0" shows the free label, while "50" shows the HTML
                // price.
                if(deliveryService.getDelivery().startsWith("0")) vDelivery.setText(R.string.checkout_free);
                // The strike-through is set whenever a price exists, even if no old price text is
                // then assigned.
                vOldDelivery.setPaintFlags(vOldDelivery.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                if(deliveryService.getOldDelivery() != null){
                     vOldDelivery.setText("(" +  Utils.fromHtml(deliveryService.getOldDelivery() + ")"));
                }
            }
            holder.vDeliveryServices.addView(view);
        }

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the argument do not
     * affect what is shown.
     */
    public void setItems(List<OfferCheckoutInfo.Delivery.ShortDescription> shortDescriptions) {
        mItems.clear();
        mItems.addAll(shortDescriptions);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        protected TextView vTitle;

        @BindView(R.id.ll_delivery_services)
        protected LinearLayout vDeliveryServices;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
