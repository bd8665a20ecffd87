/*
 * Lists the user's stored delivery combinations that still fit the current checkout. Each row
 * shows the delivery method and service title and an address line. The constructor filters the
 * stored combinations once, against the checkout city, the given delivery methods and the services
 * the checkout offers for the order item. Binding then looks the titles up again from the same
 * sources. Clicks and long clicks on a row pass its combination to an optional listener, and
 * addItem and removeItem change the list later without filtering again.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.CheckoutDataNew;
import ua.com.eldera.shop.model.DeliveryCombination;
import ua.com.eldera.shop.model.dto.result.checkout.MethodDelivery;
import ua.com.eldera.shop.model.dto.result.checkout.Pickup;
import ua.com.eldera.shop.model.dto.result.checkout.ServiceDelivery;

public class SavedAddressesAdapter extends RecyclerView.Adapter<SavedAddressesAdapter.ViewHolder> {
    private final List<DeliveryCombination> mItems = new ArrayList<>();
    private CheckoutDataNew mCheckoutData;
    private CheckoutDataNew.OrderItem mOrderItem;
    private OnClickListener mOnClickListener;
    private List<MethodDelivery> mDeliveryMethods;

    public SavedAddressesAdapter(CheckoutDataNew checkoutData,
                                 CheckoutDataNew.OrderItem orderItem,
                                 List<MethodDelivery> deliveryMethods) {
        super();
        mCheckoutData = checkoutData;
        mOrderItem = orderItem;
        mDeliveryMethods = deliveryMethods;

        // A restored combination is kept only if three things hold: its locality equals the
        // checkout city, its method id is among the given methods, and its service id is among the
        // services available for that method and order item.
        List<DeliveryCombination> deliveryCombinations = App.getInstance().getPreferenceManager().restoreDeliveryCombinations();

        for (DeliveryCombination deliveryCombination : deliveryCombinations) {
            if (mCheckoutData.getCityId() == deliveryCombination.getLocalityId()) {
                for ( MethodDelivery methodDelivery: mDeliveryMethods) {
                    if (deliveryCombination.getMethodId() == methodDelivery.getId()) {
                        // валидный
                        List<ServiceDelivery> deliveryServices = mCheckoutData.getAvailableDeliveryServices(mOrderItem, deliveryCombination.getMethodId());
                        for (ServiceDelivery serviceDelivery : deliveryServices) {
                            // Each match adds the combination again, so duplicate method or
                            // service ids in the inputs give duplicate rows.
                            if (deliveryCombination.getServiceId() == serviceDelivery.getId()) {
                                mItems.add(deliveryCombination);
                            }
                        }

                    }
                }
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_address, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DeliveryCombination currentDeliveryCombination = mItems.get(position);
        Log.e("LOG", "currentDeliveryCombination "  + new Gson().toJson(currentDeliveryCombination));
        // Builds the delivery line as "method title, service name". If no method and service pair
        // matches, the text is not set in this bind.
        for (MethodDelivery methodDelivery: mDeliveryMethods) {
            if (currentDeliveryCombination.getMethodId() == methodDelivery.getId()) {
                List<ServiceDelivery> deliveryServices = mCheckoutData.getAvailableDeliveryServices(mOrderItem, methodDelivery.getId());
                for (ServiceDelivery serviceDelivery : deliveryServices) {
                    if (serviceDelivery.getId() ==currentDeliveryCombination.getServiceId()) {
                        holder.vDelivery.setText(methodDelivery.getTitle() + ", " + serviceDelivery.getName());
                    }
                }
            }
        }


        // method 1: the address is the title of the selected pickup point
        if (currentDeliveryCombination.getMethodId() == 1) {
            // Pickups are looked up by the order item's grouped order id and the combination's
            // service id, and are then matched on the saved self-receipt id.
            List<Pickup> pickups = mCheckoutData.getAvailablePickups(mOrderItem.getGroupedOrderId(), currentDeliveryCombination.getServiceId());
            Log.e("LOG" , "pickups " + pickups.size());
            // Clearing first means a reused holder shows an empty address, not the previous row's,
            // when no pickup matches.
            holder.vAddress.setText("");
            for (Pickup pickup : pickups) {
                if (pickup.getId() == currentDeliveryCombination.getSelfReceiptId()) {
                    holder.vAddress.setText(pickup.getTitle());
                }
            }
        } else {
            // Other methods show street and house, plus ", кв. " and the flat only when the flat
            // is non-empty. For example, street "S", house "5", flat "12" gives "S, 5, кв. 12",
            // and an empty flat gives "S, 5".
            holder.vAddress.setText(currentDeliveryCombination.getStreet() + ", " + currentDeliveryCombination.getHouse() +
                    (TextUtils.isEmpty(currentDeliveryCombination.getFlat()) ? "" : ", кв. " + currentDeliveryCombination.getFlat()));
        }

        // The listener field is read at click time, so a listener set after binding still receives
        // clicks.
        holder.vLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onAddressClick(currentDeliveryCombination);
                }
            }
        });
        holder.vLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true only when a listener took the long click. Without one the event is
                // reported as not handled.
                boolean handled = false;
                if (mOnClickListener != null) {
                    mOnClickListener.onAddressLongClick(currentDeliveryCombination);
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * @param deliveryCombination add delivery combination to list
     */
    public void addItem(DeliveryCombination deliveryCombination) {
        // Appends without the constructor's filtering and notifies only the new last position.
        mItems.add(deliveryCombination);
        notifyItemInserted(mItems.size() - 1);
    }

    public void removeItem(DeliveryCombination deliveryCombination) {
        // Removes the first element equal to the argument. All rows are redrawn, even when nothing
        // was removed.
        mItems.remove(deliveryCombination);
        notifyDataSetChanged();
    }

    /**
     * Holds one row's layout, text views and click target, filled by ButterKnife when the holder
     * is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_layout)
        LinearLayout vLayout;
        @BindView(R.id.tv_delivery)
        TextView vDelivery;
        @BindView(R.id.tv_address)
        TextView vAddress;

        /**
         * @param itemView layout view
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Callbacks for a row's click and long click, each given that row's delivery combination.
     */
    public interface OnClickListener {
        void onAddressClick(DeliveryCombination deliveryCombination);

        void onAddressLongClick(DeliveryCombination deliveryCombination);
    }
}
