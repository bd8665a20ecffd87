/*
 * Shows orders as list rows. Each row has its number, date, a status label, a price, a horizontal
 * strip of product images, and a click that opens the order's details. mContext is captured when a
 * row holder is created, and binding, clicks and the inner ViewHolder's constructor all read it.
 * For that reason it has to be set before each ViewHolder is built. Every ViewHolder owns its own
 * OrdersImageAdapter, which receives a fresh image list on each bind.
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.orders.KitsUnit;
import ua.com.eldera.shop.model.dto.v1.Order;
import ua.com.eldera.shop.model.dto.v1.OrderKit;
import ua.com.eldera.shop.model.dto.v1.Purchase;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.utils.Utils;

/**
 * Adapter for orders recycle view
 */
public class OrdersAdapter extends BaseRecyclerViewFooterAdapter<Order> {

    /**
     * Reassigned from the parent each time a holder is created, and shared by every row's binding
     * and click handler.
     */
    private Context mContext;

    public OrdersAdapter(RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener) {
        super(recyclerView, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // Must run before new ViewHolder, because the holder's image list builds its layout
        // manager from mContext.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder genericHolder, int position) {
        final Order order = getItem(position);
        ViewHolder holder = (ViewHolder) genericHolder;
        // The localized template is filled with the order id.
        holder.vOrderNumber.setText(String.format(holder.itemView.getResources().getString(R.string.orders_number_text), order.getId()));
        holder.vOrderDate.setText(Utils.getDate(order.getCreated()));
        // The online payment status name is compared case-insensitively, so "UNPAID" also takes
        // this branch. The first three matches override the order's own status, and the payment
        // and its status are read with no null check.
        if ("unpaid".equalsIgnoreCase(order.getOnlinePayment().getStatus().getName())) {
            holder.vStatus.setText(mContext.getString(R.string.order_unpaid));
            holder.vStatus.setTextColor(ContextCompat.getColor(mContext, R.color.order_status_red));
        } else if ("order_change_must_surcharge".equalsIgnoreCase(order.getOnlinePayment().getStatus().getName())) {
            // The message is filled with the unpaid invoice amount and the currency unit of the
            // primary cost.
            holder.vStatus.setText(mContext.getString(R.string.order_must_surcharge, order.getOnlinePayment().getUnpaidInvoice().getAmount(), order.getCost().getPrimary().getUnit()));
            holder.vStatus.setTextColor(ContextCompat.getColor(mContext, R.color.order_status_red));
        } else if ("suspended".equalsIgnoreCase(order.getOnlinePayment().getStatus().getName())) {
            holder.vStatus.setText(mContext.getString(R.string.order_suspended));
            holder.vStatus.setTextColor(ContextCompat.getColor(mContext, R.color.order_status_purple));
        } else {
            // For any other payment status, the order status supplies both the label and the color
            // resource.
            holder.vStatus.setText(order.getStatus().getTitle());
            holder.vStatus.setTextColor(ContextCompat.getColor(mContext, order.getStatus().getStatusColorResId()));
        }

        // Visibility is reset on every bind because holders are recycled. The discounted price is
        // shown by default, and the original price stays hidden until it proves to be higher.
        holder.vPriceDiscount.setVisibility(View.VISIBLE);
        holder.vPrice.setVisibility(View.INVISIBLE);
        if (order.getCostWithDiscount() != null) {
            // "0" is used when there is no primary amount. If getString returns null, the text is
            // left as it was.
            String price = "0";
            if (order.getCostWithDiscount().getPrimary() != null) {
                price = order.getCostWithDiscount().getPrimary().getString();
            }
            if (price != null) {
                holder.vPriceDiscount.setText(Utils.fromHtml(price));
            }
            // The struck-through original appears only when its raw value exceeds the discounted
            // one. For example, raw 1200 against 1000 shows 1200 crossed out, while equal values
            // keep it hidden.
            if (order.getCost() != null && order.getCost().getPrimary() != null && order.getCostWithDiscount().getPrimary() != null
                    && order.getCost().getPrimary().getRaw() > order.getCostWithDiscount().getPrimary().getRaw()) {
                String priceOrigin = order.getCost().getPrimary().getString();
                if (price != null) {
                    holder.vPrice.setText(Utils.fromHtml(priceOrigin));
                    // The strike-through flag is OR-ed onto the view's existing paint flags.
                    holder.vPrice.setPaintFlags(holder.vPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.vPrice.setVisibility(View.VISIBLE);
                }
            }

        } else if (order.getCost() != null) {
            // With no discounted cost, the plain cost fills the same price view and nothing is
            // struck through.
            String price = "0";
            if (order.getCost().getPrimary() != null) {
                price = order.getCost().getPrimary().getString();
            }
            if (price != null) {
                holder.vPriceDiscount.setText(Utils.fromHtml(price));
            }
        } else {
            // With neither cost present, the price area is hidden but still keeps its space.
            holder.vPriceDiscount.setVisibility(View.INVISIBLE);
        }

        // Purchase images come first, then kit unit images in kit order. For example, two
        // purchases plus one kit of three units give five images.
        List<String> list = new ArrayList<>();
        // getPurchases is iterated without a null check, so each order must carry a purchase list.
        for (Purchase p : order.getPurchases()) {
            list.add(p.getOffer().getImage());
        }
        // adding kit's goods
        if (order.getKits() != null && !order.getKits().isEmpty()) {
            for (OrderKit k : order.getKits()) {
                for (KitsUnit u : k.getUnits()) {
                    list.add(u.getPurchase().getOffer().getImage());
                }
            }
        }

        // The image adapter copies the list and redraws the whole strip.
        holder.mAdapter.setData(list);
        holder.vLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // order is captured as final, so the click opens the order bound at that moment.
                App.ACTIVITY_MEDIATOR.showOrdersDetails(mContext, order);
            }
        });
    }

    /**
     * ViewHolder class for orders
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_order_number)
        TextView vOrderNumber;

        @BindView(R.id.tv_order_date)
        TextView vOrderDate;

        @BindView(R.id.tv_status)
        TextView vStatus;

        @BindView(R.id.rv_orders_images)
        RecyclerView vImagesRecyclerView;

        @BindView(R.id.tv_price_discount)
        TextView vPriceDiscount;

        @BindView(R.id.tv_price)
        TextView vPrice;

        @BindView(R.id.ll_order_item)
        LinearLayout vLayout;

        /**
         * Created once per holder in initImagesRecycle and reused across binds.
         */
        OrdersImageAdapter mAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding has to come first, because initImagesRecycle reads vImagesRecyclerView.
            ButterKnife.bind(this, itemView);
            initImagesRecycle();
        }

        /**
         * initializing images Recycle View
         */
        private void initImagesRecycle() {
            // Reads the outer adapter's mContext, which onCreateBasicItemViewHolder has already
            // set.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            vImagesRecyclerView.setLayoutManager(linearLayoutManager);
            mAdapter = new OrdersImageAdapter();
            vImagesRecyclerView.setAdapter(mAdapter);
            vImagesRecyclerView.setNestedScrollingEnabled(true);

        }

        /**
         * ViewHolder class for images recycle views
         */
        private class ImageHolder extends RecyclerView.ViewHolder {

            public ImageHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Adapter for images recycle view
         */
        private class OrdersImageAdapter extends RecyclerView.Adapter<ImageHolder> {
            /**
             * Replaced as a whole by setData; it stays null until the first bind calls setData.
             */
            List<String> data;

            @Override
            public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LoadableImageView imageView = new LoadableImageView(parent.getContext());
                // Each image is a square whose side is the orders_photo_height dimension.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(itemView.getResources().getDimensionPixelOffset(R.dimen.orders_photo_height), itemView.getResources().getDimensionPixelOffset(R.dimen.orders_photo_height)));
                return new ImageHolder(imageView);
            }

            @Override
            public void onBindViewHolder(ImageHolder holder, int position) {
                LoadableImageView imageView = (LoadableImageView) holder.itemView;
                imageView.loadResizeImage(data.get(position));
            }

            @Override
            public int getItemCount() {
                return data.size();
            }

            public void setData(List<String> results) {
                // Copying detaches the strip from later changes to the caller's list.
                data = new ArrayList<>(results);
                notifyDataSetChanged();
            }
        }
    }
}
