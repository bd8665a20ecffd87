/*
 * Shows placed orders as cards with number, creation date, a horizontal strip of product images,
 * the discounted total and, for orders still awaiting online payment, a pay block. Each card
 * holder owns its own image adapter, which is refilled on every bind. The parent context is
 * captured when rows are created and used later for strings, holder setup and navigation, so
 * binding relies on onCreateViewHolder having run first. Pay clicks go to the listener set through
 * setListener. Card clicks open order details only for a logged-in user.
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.orders.KitsUnit;
import ua.com.eldera.shop.model.dto.v1.Order;
import ua.com.eldera.shop.model.dto.orders.OrderInfo;
import ua.com.eldera.shop.model.dto.v1.OrderKit;
import ua.com.eldera.shop.model.dto.v1.Purchase;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.utils.Utils;

public class ThanksAdapter extends RecyclerView.Adapter<ThanksAdapter.ViewHolder> {
    /**
     * Held by reference. refreshItem replaces entries in this same list.
     */
    private final ArrayList<OrderInfo> mOrders;
    private OnClickListener mListener;
    private Context mContext;

    /**
     * @param orders list of orders
     */
    public ThanksAdapter(ArrayList<OrderInfo> orders) {
        super();
        mOrders = orders;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Set before the holder is built, because the holder's image strip creates its layout
        // manager with this context.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_thanks_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final OrderInfo currentOrderInfo = mOrders.get(position);
        holder.vOrderNumber.setText(mContext.getString(R.string.orders_number_text, currentOrderInfo.getId()));
        holder.vOrderDate.setText(Utils.getDate(currentOrderInfo.getCreated()));

        // Image order is one URL per purchase, then one per unit of each kit in kit order. For
        // example, 2 purchases and one kit of 3 units give 5 images.
        List<String> urls = new ArrayList<>();
        for (Purchase purchase : currentOrderInfo.getPurchases()) {
            urls.add(purchase.getOffer().getImage());
        }
        for (OrderKit orderKit : currentOrderInfo.getKits()) {
            for (KitsUnit unit : orderKit.getUnits()) {
                urls.add(unit.getPurchase().getOffer().getImage());
            }
        }
        holder.mAdapter.setUrls(urls);
        // The price string is parsed as HTML. When the payment name is no_cash, ignoring case, a
        // note string is appended after it.
        holder.vPriceDiscount.setText(Html.fromHtml(currentOrderInfo.getCostWithDiscount().getPrimary().getString()));
        if ("no_cash".equalsIgnoreCase(currentOrderInfo.getPayment().getName())) {
            holder.vPriceDiscount.setText(TextUtils.concat(holder.vPriceDiscount.getText(), mContext.getString(R.string.thanks_no_cash)));
        }
        // The pay block is visible only for payment status unpaid or order_change_must_surcharge,
        // in any case. For any other status it is hidden, which also resets a reused card.
        if ("unpaid".equalsIgnoreCase(currentOrderInfo.getOnlinePayment().getStatus().getName()) ||
                "order_change_must_surcharge".equalsIgnoreCase(currentOrderInfo.getOnlinePayment().getStatus().getName())) {
            holder.vPayLayout.setVisibility(View.VISIBLE);
            Utils.loadImage(holder.vPayLogo, currentOrderInfo.getOnlinePayment().getUnpaidInvoice().getLogo());
            // The expiry time is formatted as day, full month name, year and 24-hour time, using
            // the device's default locale.
            holder.vPayExpire.setText(mContext.getString(R.string.order_payment_expire, new SimpleDateFormat("d MMMM yyyy HH:mm").format(currentOrderInfo.getOnlinePayment().getUnpaidInvoice().getExpire())));
            // A new listener is set on each such bind, so the pay button acts on the order this
            // card now shows.
            holder.vPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onPayClick(currentOrderInfo);
                }
            });

        } else {
            holder.vPayLayout.setVisibility(View.GONE);
        }
        holder.vLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a user who is not logged in, the card click does nothing.
                if (App.DATA_MANAGER.isUserLogged()) {
                    App.ACTIVITY_MEDIATOR.showOrdersDetails(mContext, currentOrderInfo);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mOrders.size();
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Matches by order id. It replaces and redraws every position with that id, not only the
     * first. An unknown id changes nothing.
     */
    public void refreshItem(OrderInfo orderInfo) {
        for (int i = 0; i < mOrders.size(); i++) {
            if (mOrders.get(i).getId() == orderInfo.getId()) {
                mOrders.set(i, orderInfo);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * A non-static inner class, so it can read the adapter's captured context when building its
     * image strip. Each holder gets its own ImageAdapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv_orders_images)
        RecyclerView vImagesRecyclerView;

        @BindView(R.id.tv_order_number)
        TextView vOrderNumber;
        @BindView(R.id.tv_order_date)
        TextView vOrderDate;
        @BindView(R.id.tv_price_discount)
        TextView vPriceDiscount;
        @BindView(R.id.ll_order_item)
        LinearLayout vLayout;
        @BindView(R.id.ll_pay)
        LinearLayout vPayLayout;
        @BindView(R.id.tv_pay)
        TextView vPay;
        @BindView(R.id.iv_pay_logo)
        ImageView vPayLogo;
        @BindView(R.id.tv_pay_expire)
        TextView vPayExpire;
        ImageAdapter mAdapter;

        /**
         * @param itemView layout view
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            initImagesRecyclerView();
        }

        /**
         * Sets up the horizontal strip and its adapter once per holder. Later binds only swap the
         * URL list.
         */
        private void initImagesRecyclerView() {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            vImagesRecyclerView.setLayoutManager(linearLayoutManager);
            mAdapter = new ImageAdapter();
            vImagesRecyclerView.setAdapter(mAdapter);
        }

        class ImageHolder extends RecyclerView.ViewHolder {

            public ImageHolder(View itemView) {
                super(itemView);
            }

        }

        /**
         * Shows each URL as a square image whose side is the orders_photo_height dimension.
         * setUrls copies the given list, so later changes to the caller's list don't reach the
         * strip, and it redraws all images.
         */
        private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {
            /*default*/ List<String> mUrls;

            @Override
            public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LoadableImageView imageView = new LoadableImageView(parent.getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        itemView.getResources().getDimensionPixelOffset(R.dimen.orders_photo_height),
                        itemView.getResources().getDimensionPixelOffset(R.dimen.orders_photo_height))
                );
                return new ImageHolder(imageView);
            }

            @Override
            public void onBindViewHolder(ImageHolder holder, int position) {
                ((LoadableImageView) holder.itemView).loadResizeImage(mUrls.get(position));
            }

            @Override
            public int getItemCount() {
                return mUrls.size();
            }

            public void setUrls(List<String> urls) {
                mUrls = new ArrayList<>(urls);
                notifyDataSetChanged();
            }
        }
    }

    public interface OnClickListener {
        /**
         * callback for click on PAY button
         */
        void onPayClick(Order order);
    }
}
