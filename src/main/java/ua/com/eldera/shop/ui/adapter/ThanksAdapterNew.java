/*
 * Shows placed orders as cards, each with its number, date, a horizontal strip of purchase images
 * and the discounted price, plus a pay block for orders awaiting online payment.
 * onCreateViewHolder stores the parent's context in mContext before building the holder, and both
 * the holder's constructor and every bind read it from there. Pay taps go to the listener given
 * through setListener, and card taps open order details for a logged-in user. refreshItem swaps in
 * an updated order and redraws its row.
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
import ua.com.eldera.shop.model.dto.v1.Order;
import ua.com.eldera.shop.model.dto.orders.OrderInfo;
import ua.com.eldera.shop.model.dto.v1.Purchase;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.utils.Utils;

public class ThanksAdapterNew extends RecyclerView.Adapter<ThanksAdapterNew.ViewHolder> {

    private Context mContext;
    /**
     * This is the caller's list itself, not a copy, so refreshItem's replacements show up in the
     * caller's list too.
     */
    private final ArrayList<OrderInfo> mOrders;
    private OnClickListener mListener;

    public ThanksAdapterNew(ArrayList<OrderInfo> orders) {
        mOrders = orders;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must run before new ViewHolder below, because the holder's constructor builds its
        // LinearLayoutManager from mContext.
        mContext = parent.getContext();
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_order_thanks_new, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final OrderInfo currentOrderInfo = mOrders.get(position);
        holder.vOrderNumber.setText(mContext.getString(R.string.orders_number_text, currentOrderInfo.getId()));
        holder.vOrderDate.setText(Utils.getDate(currentOrderInfo.getCreated()));

        // One image URL per purchase, taken from its offer, in purchase order. The inner adapter
        // copies this list.
        List<String> urls = new ArrayList<>();
        for (Purchase purchase : currentOrderInfo.getPurchases()) {
            urls.add(purchase.getOffer().getImage());
        }
        holder.mAdapter.setUrls(urls);

        // The price text is parsed as HTML. For the no_cash payment a further string is appended
        // to the already formatted text, so the markup in the price is kept.
        holder.vPriceDiscount.setText(Html.fromHtml(currentOrderInfo.getCostWithDiscount().getPrimary().getString()));
        if ("no_cash".equalsIgnoreCase(currentOrderInfo.getPayment().getName()))
            holder.vPriceDiscount.setText(TextUtils.concat(holder.vPriceDiscount.getText(), mContext.getString(R.string.thanks_no_cash)));

        // The pay block appears only for the statuses unpaid and order_change_must_surcharge,
        // compared ignoring case. Any other status hides it, which also resets a recycled row that
        // showed it before.
        if ("unpaid".equalsIgnoreCase(currentOrderInfo.getOnlinePayment().getStatus().getName()) ||
                "order_change_must_surcharge".equalsIgnoreCase(currentOrderInfo.getOnlinePayment().getStatus().getName())) {
            holder.vPayLayout.setVisibility(View.VISIBLE);
            Utils.loadImage(holder.vPayLogo, currentOrderInfo.getOnlinePayment().getUnpaidInvoice().getLogo());
            SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy HH:mm");
            holder.vPayExpire.setText(mContext.getString(R.string.order_payment_expire, sdf.format(currentOrderInfo.getOnlinePayment().getUnpaidInvoice().getExpire())));
            holder.vPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OrderInfo is handed over as an Order, as the listener's signature requires.
                    // mListener must have been set through setListener before this click.
                    mListener.onPayClick(currentOrderInfo);
                }
            });
        } else holder.vPayLayout.setVisibility(View.GONE);

        holder.vLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Details open only for a logged-in user; otherwise the tap does nothing.
                if (App.DATA_MANAGER.isUserLogged())
                    App.ACTIVITY_MEDIATOR.showOrdersDetails(mContext, currentOrderInfo);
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
     * Replaces every entry whose id matches the given order's id and notifies each such position.
     * If none matches, nothing is redrawn.
     */
    public void refreshItem(OrderInfo orderInfo) {
        for (int i = 0; i < mOrders.size(); i++)
            if (mOrders.get(i).getId() == orderInfo.getId()) {
                mOrders.set(i, orderInfo);
                notifyItemChanged(i);
            }
    }

    public interface OnClickListener {
        void onPayClick(Order order);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_order_number)
        TextView vOrderNumber;
        @BindView(R.id.tv_order_date)
        TextView vOrderDate;
        @BindView(R.id.rv_orders_images)
        RecyclerView vImagesRecyclerView;
        @BindView(R.id.tv_price_discount)
        TextView vPriceDiscount;
        @BindView(R.id.ll_pay)
        LinearLayout vPayLayout;
        @BindView(R.id.iv_pay_logo)
        ImageView vPayLogo;
        @BindView(R.id.tv_pay)
        TextView vPay;
        @BindView(R.id.tv_pay_expire)
        TextView vPayExpire;
        @BindView(R.id.ll_order_item)
        LinearLayout vLayout;

        /**
         * Per-row adapter for the image strip, created once with the holder and refilled on each
         * bind.
         */
        ImageAdapter mAdapter;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            initImagesRecyclerView();
        }

        private void initImagesRecyclerView() {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            vImagesRecyclerView.setLayoutManager(linearLayoutManager);
            mAdapter = new ImageAdapter();
            vImagesRecyclerView.setAdapter(mAdapter);
        }

        private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {
            List<String> mUrls;

            @Override
            public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LoadableImageView v = new LoadableImageView(parent.getContext());
                // Every image view is a square whose side is the orders_photo_height dimension,
                // read from the outer row's resources.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemView.getResources().getDimensionPixelOffset(R.dimen.orders_photo_height),
                        itemView.getResources().getDimensionPixelOffset(R.dimen.orders_photo_height));
                v.setLayoutParams(params);
                return new ImageHolder(v);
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
                // Copies the list, so later changes to the caller's list don't reach the strip
                // until the next setUrls.
                mUrls = new ArrayList<>(urls);
                notifyDataSetChanged();
            }
        }

        class ImageHolder extends RecyclerView.ViewHolder {

            public ImageHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
