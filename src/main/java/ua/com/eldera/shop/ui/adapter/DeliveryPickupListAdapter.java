/*
 * Shows pickup points as rows with a number, an address and a type line, and forwards a row tap to
 * the listener set through setOnItemClickListener. The type line joins a label looked up by the
 * pickup's type key with a fragment cut from its description between two markers. The line is
 * hidden when neither part is present.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.result.checkout.Pickup;

public class DeliveryPickupListAdapter extends RecyclerView.Adapter<DeliveryPickupListAdapter.ViewHolder> {

    private List<Pickup> mItems = new ArrayList<>();
    /**
     * Maps type keys from Pickup data to display labels; a key not listed here yields null, so
     * that row gets no label.
     */
    private Map<String, String> mPickupTypes = new HashMap<>();
    private OnItemClickListener mListener;

    public DeliveryPickupListAdapter() {
        mPickupTypes.put("office", App.getInstance().getString(R.string.delivery_pickup_office));
        mPickupTypes.put("mini_office", App.getInstance().getString(R.string.delivery_pickup_mini_office));
        mPickupTypes.put("pochtomat", App.getInstance().getString(R.string.delivery_pickup_pochtomat));
        mPickupTypes.put("pochtomat_privatbank", App.getInstance().getString(R.string.delivery_pickup_pochtomat_pb));
        mPickupTypes.put("cargo_office", App.getInstance().getString(R.string.delivery_pickup_cargo_office));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pickup, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Pickup currentPickup = mItems.get(position);
        holder.vNumber.setText(currentPickup.getNumber());
        holder.vAddress.setText(currentPickup.getAddress());

        String type = mPickupTypes.get(currentPickup.getType());
        final String caret = "до";
        final String kg = "кг";
        try {
            if (currentPickup.getDescription() != null){
                // Cuts from the caret marker through the end of the two-character kg marker. With
                // start 6 and end 14, substring(6, 16) is appended after the label and a space. A
                // marker at index 0 or absent (-1) fails the > 0 test, and nothing is added.
                int start = currentPickup.getDescription().indexOf(caret);
                int end = currentPickup.getDescription().indexOf(kg);
                if (start > 0 & end > 0)
                    type = (type == null ? "" : type + " ") + currentPickup.getDescription().substring(start, end + 2);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        holder.vType.setText(type);
        // Hidden when no label was found and no fragment was cut, so rows of unknown types show no
        // empty line.
        holder.vType.setVisibility(TextUtils.isEmpty(type) ? View.GONE : View.VISIBLE);

        holder.vLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (mListener != null)
                    mListener.onItemClick(currentPickup);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItems(List<Pickup> items) {
        // Keeps the given list by reference and redraws every row; the initial empty list lets the
        // adapter be attached before data arrives.
        this.mItems = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(Pickup item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.fl_background)
        FrameLayout vBackground;
        @BindView(R.id.ll_pickup)
        LinearLayout vLayout;
        @BindView(R.id.tv_number)
        TextView vNumber;
        @BindView(R.id.tv_address)
        TextView vAddress;
        @BindView(R.id.tv_type)
        TextView vType;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
