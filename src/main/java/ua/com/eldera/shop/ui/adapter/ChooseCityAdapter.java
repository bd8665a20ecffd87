/*
 * Lists cities for selection, each row showing the title plus optional district and region lines,
 * and passes the tapped city to an optional click listener. setItems keeps the given list itself
 * and redraws all rows. Binding reads from that list by position and formats text with the context
 * saved in onCreateViewHolder.
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Address;

public class ChooseCityAdapter extends RecyclerView.Adapter<ChooseCityAdapter.ViewHolder> {
    private List<Address.City> mItems = new ArrayList<>();
    private OnItemClickListener mListener;
    private Context mContext;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Address.City currentCity = mItems.get(position);
        holder.vTitle.setText(currentCity.getTitle());
        // An empty district hides the line but keeps its space (INVISIBLE), while an empty region
        // below removes its line from the layout (GONE).
        holder.vDistrict.setVisibility(TextUtils.isEmpty(currentCity.getDistrict()) ? View.INVISIBLE : View.VISIBLE);
        holder.vDistrict.setText(mContext.getString(R.string.choose_city_district, currentCity.getDistrict()));
        holder.vRegion.setVisibility(TextUtils.isEmpty(currentCity.getRegion()) ? View.GONE : View.VISIBLE);
        holder.vRegion.setText(mContext.getString(R.string.choose_city_region, currentCity.getRegion()));
        // A region of more than one word is shown as is, replacing the formatted text, while a
        // single-word region keeps the format. Example: two words separated by a space split into
        // 2 parts, so the region is shown raw.
        if (currentCity.getRegion().split(" ").length > 1)
        holder.vRegion.setText(currentCity.getRegion());
        holder.vLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows bound before a listener is set do nothing on tap until one is set, since
                // the field is read at click time.
                if (mListener != null) {
                    mListener.onItemClick(currentCity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItems(List<Address.City> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_city)
        protected FrameLayout vLayout;

        @BindView(R.id.tv_title)
        protected TextView vTitle;

        @BindView(R.id.tv_region)
        protected TextView vRegion;

        @BindView(R.id.tv_district)
        protected TextView vDistrict;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Address.City city);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
