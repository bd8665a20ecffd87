/*
 * Drives a RecyclerView that lists the contents of one order as two kinds of rows: single
 * purchases and kits. Each constructor flattens purchases, then kits, then (for OrderInfo only)
 * inactive purchases into one list, and records where the inactive part begins. getItemViewType
 * picks the row type from each element's class, and onCreateViewHolder and onBindViewHolder
 * dispatch on that type to the goods or kit methods. A kit row hosts its own nested
 * OrderKitItemsAdapter that lists the kit's units. Clicking any goods or unit row opens that
 * offer's screen and sends a click event tagged "order".
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.LinkedList;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.orders.KitsUnit;
import ua.com.eldera.shop.model.dto.v1.Order;
import ua.com.eldera.shop.model.dto.orders.OrderInfo;
import ua.com.eldera.shop.model.dto.v1.OrderKit;
import ua.com.eldera.shop.model.dto.v1.Purchase;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration;
import ua.com.eldera.shop.utils.Utils;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on when holders are created and
     * bound.
     */
    private final static int TYPE_GOODS = 0;
    private final static int TYPE_KIT = 1;

    /**
     * Mixed list of Purchase and OrderKit objects in display order: active purchases, then kits,
     * then any inactive purchases.
     */
    private LinkedList<Object> mPurchases;
    /**
     * Index of the first inactive item; goods rows at or after it are drawn greyed out.
     */
    private int mNoActivePosition;

    public OrderAdapter(Order orderInfo) {

        if (mPurchases != null) {
            mPurchases.clear();
        }

        // Purchases come first, so goods rows always precede kit rows.
        mPurchases = new LinkedList<>(orderInfo.getPurchases());

        if (orderInfo.getKits() != null && !orderInfo.getKits().isEmpty()) {
            for (OrderKit kit : orderInfo.getKits()) {
                mPurchases.add(kit);
            }
        }

        // Equal to the list size, so no row in an Order-based adapter is treated as inactive.
        mNoActivePosition = mPurchases.size();
    }

    public OrderAdapter(OrderInfo orderInfo) {

        if (mPurchases != null) {
            mPurchases.clear();
        }

        mPurchases = new LinkedList<>(orderInfo.getPurchases());

        if (orderInfo.getKits() != null && !orderInfo.getKits().isEmpty()) {
            for (OrderKit kit : orderInfo.getKits()) {
                mPurchases.add(kit);
            }
        }

        // Marks the boundary before inactive purchases are appended. For example, 3 purchases and
        // 1 kit give 4, so inactive items start at index 4.
        mNoActivePosition = mPurchases.size();

        if (orderInfo.getPurchasesNotActive() != null && !orderInfo.getPurchasesNotActive().isEmpty()) {
            // Inactive purchases are Purchase objects, so they render as goods rows and only the
            // greying depends on position.
            mPurchases.addAll(orderInfo.getPurchasesNotActive());
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Any type other than the two constants leaves holder as null.
        switch (viewType) {
            case TYPE_GOODS:
                holder = onCreateGoodsHolder(parent);
                break;
            case TYPE_KIT:
                holder = onCreateKitHolder(parent);
                break;
        }
        return holder;
    }

    public GoodsViewHolder onCreateGoodsHolder(ViewGroup parent) {
        View v = View.inflate(parent.getContext(), R.layout.item_order_goods, null);
        return new GoodsViewHolder(v);
    }

    public KitViewHolder onCreateKitHolder(ViewGroup parent) {
        View v = View.inflate(parent.getContext(), R.layout.item_order_kit, null);
        return new KitViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the element, so each cast matches the holder created for the
        // same type.
        switch (getItemViewType(position)) {
            case TYPE_GOODS:
                onBindGoods((GoodsViewHolder) holder, position);
                break;
            case TYPE_KIT:
                onBindKit((KitViewHolder) holder, position);
                break;
        }

    }

    public void onBindKit(KitViewHolder vHolder, int position) {
        final Context context = vHolder.itemView.getContext();
        // This cast is valid only because getItemViewType returned TYPE_KIT for this position.
        final OrderKit kit = (OrderKit) mPurchases.get(position);

        vHolder.vKitTitle.setText(kit.getTitle());
        vHolder.vCount.setText(context.getString(R.string.checkout_count, kit.getQuantity()));
        vHolder.vPrice.setText(Utils.fromHtml(kit.getCost().getPrimary().getString()));
        vHolder.vKitId.setText(context.getString(R.string.order_kit_number, kit.getCode()));

        // Each bind builds a fresh nested adapter from the kit's units, replacing whatever list a
        // recycled holder showed before.
        OrderKitItemsAdapter adapter = new OrderKitItemsAdapter(kit.getUnits());
        SimpleDividerItemDecoration decoration = new SimpleDividerItemDecoration(vHolder.itemView.getContext());
        int dividerPadding = context.getResources().getDimensionPixelOffset(R.dimen.margin_tiny);
        decoration.setLeftPadding(dividerPadding);
        decoration.setRightPadding(dividerPadding);
        // Holders are reused, so the divider is added only on the first bind; otherwise every
        // rebind would stack another divider.
        if (vHolder.vOrderKits.getItemDecorationCount() == 0) {
            vHolder.vOrderKits.addItemDecoration(decoration);
        }
        vHolder.vOrderKits.setLayoutManager(new LinearLayoutManager(context));
        vHolder.vOrderKits.setAdapter(adapter);
    }

    public void onBindGoods(GoodsViewHolder holder, int position) {
        // The cast relies on getItemViewType having classified this element as a Purchase.
        final Purchase purchase = (Purchase) mPurchases.get(position);

        holder.mImage.loadResizeImage(purchase.getOffer().getImage());

        holder.vTitle.setText(purchase.getOffer().getTitle());
        holder.vPurchaseCount.setText(String.format(holder.itemView.getResources().getString(R.string.order_count), String.valueOf(purchase.getQuantity())));

        // A coupon id of 0 means no coupon. INVISIBLE keeps the label's space, so the row layout
        // does not shift.
        holder.vCoupon.setVisibility(purchase.getCouponId() == 0 ? View.INVISIBLE : View.VISIBLE);

        // Discount branch. For example, with cost 100 and discounted cost 80, vPrice shows 80 and
        // vDiscountPrice shows 100 struck through. With no discounted cost, or equal raw values,
        // only the regular cost is shown.
        if (purchase.getCostWithDiscount() != null && purchase.getCostWithDiscount().getPrimary().getRaw() != purchase.getCost().getPrimary().getRaw()) {
            holder.vPrice.setText(Utils.fromHtml(purchase.getCostWithDiscount().getPrimary().getString()));
            holder.vDiscountPrice.setVisibility(View.VISIBLE);
            holder.vDiscountPrice.setText(Utils.fromHtml(purchase.getCost().getPrimary().getString()));
            holder.vDiscountPrice.setPaintFlags(holder.vTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.vPrice.setText(Utils.fromHtml(purchase.getCost().getPrimary().getString()));
            holder.vDiscountPrice.setVisibility(View.INVISIBLE);
        }

        // Items past the active ones are shown greyed out and struck through
        if (position >= mNoActivePosition) {
            holder.vTitle.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_grey));
            holder.vTitle.setPaintFlags(holder.vTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.vPurchaseCount.setTextColor(holder.itemView.getResources().getColor(R.color.text_grey));
            holder.vPurchaseCount.setPaintFlags(holder.vPurchaseCount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.vPrice.setPaintFlags(holder.vPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.vPrice.setTextColor(holder.itemView.getResources().getColor(R.color.text_grey));
            holder.vLayout.setAlpha(0.5f);
        } else {
            holder.vTitle.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_black));
            holder.vTitle.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            holder.vPurchaseCount.setTextColor(holder.itemView.getResources().getColor(R.color.text_black));
            holder.vPurchaseCount.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            holder.vPrice.setTextColor(holder.itemView.getResources().getColor(R.color.text_black));
            holder.vPrice.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            holder.vLayout.setAlpha(1.0f);
        }

        // A null seller blanks the label, so a reused holder does not show another item's seller.
        holder.vSeller.setText(purchase.getOffer().getSeller() == null ? "" : App.getInstance().getString(R.string.cart_seller, purchase.getOffer().getSeller().getTitle()));


        // A new listener is set on every bind, capturing this position's purchase so a reused
        // holder opens the right offer.
        holder.vClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.ACTIVITY_MEDIATOR.showGoodsActivity(App.getInstance().getApplicationContext(), purchase.getOffer());
                GtmManager.getInstance().sendEventClickOnOffer(purchase.getOffer(), "order");
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        final Object item = mPurchases.get(position);
        if (item instanceof Purchase) {
            return TYPE_GOODS;
        } else if (item instanceof OrderKit) {
            return TYPE_KIT;
        } else {
            // An unknown element is reported to Crashlytics only when Fabric is running, and -1 is
            // returned; -1 matches neither view type.
            if (Fabric.isInitialized()) {
                Crashlytics.logException(new Exception("OrderAdapter itemType is undefined"));
            }
            return -1;
        }
    }

    @Override
    public int getItemCount() {
        return mPurchases.size();
    }

    /**
     * Row holder for one purchase. ButterKnife.bind in the constructor fills the annotated fields,
     * which are package-private so the binding class can assign them.
     */
    public static class GoodsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_order_detail_item)
        LinearLayout vLayout;

        @BindView(R.id.ll_order_item)
        LinearLayout vClickLayout;

        @BindView(R.id.iv_photo)
        LoadableImageView mImage;

        @BindView(R.id.tv_title)
        TextView vTitle;

        @BindView(R.id.tv_seller)
        TextView vSeller;

        @BindView(R.id.purchase_count)
        TextView vPurchaseCount;

        @BindView(R.id.price_view)
        TextView vPrice;

        @BindView(R.id.tv_coupon)
        TextView vCoupon;

        @BindView(R.id.discount_price_view)
        TextView vDiscountPrice;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Row holder for a kit. Its vOrderKits list receives a new nested adapter, layout manager and,
     * once, a divider in onBindKit.
     */
    public static class KitViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_kit_title)
        TextView vKitTitle;

        @BindView(R.id.rv_order_kits)
        RecyclerView vOrderKits;

        @BindView(R.id.tv_count)
        TextView vCount;

        @BindView(R.id.tv_price)
        TextView vPrice;

        @BindView(R.id.tv_kit_id)
        TextView vKitId;

        public KitViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Lists the units of one kit inside a kit row. It keeps the given list reference rather than a
     * copy, and it is an inner class, so each instance belongs to an OrderAdapter.
     */
    public class OrderKitItemsAdapter extends RecyclerView.Adapter<OrderKitItemsAdapter.ViewHolder> {

        ArrayList<KitsUnit> mKitOrderOffer;

        public OrderKitItemsAdapter(ArrayList<KitsUnit> kitOrderOffer) {
            mKitOrderOffer = kitOrderOffer;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(parent.getContext(), R.layout.item_checkout_kit_offer, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final KitsUnit kitsUnit = mKitOrderOffer.get(position);


            Goods offer = kitsUnit.getPurchase().getOffer();
            holder.vIvPhoto.loadResizeImage(offer.getImage());
            holder.vTvTitle.setText(offer.getTitle());

            // The discounted cost is always the main price here, unlike goods rows, which fall
            // back to the regular cost.
            holder.vPriceView.setText(Utils.fromHtml(kitsUnit.getPurchase().getCostWithDiscount().getPrimary().getString()));

            // The old price appears only when the discounted cost is strictly lower. For example,
            // 80 against 100 shows 100, while 100 against 100 clears the label for the reused
            // holder.
            if (kitsUnit.getPurchase().getCostWithDiscount().getPrimary().getRaw() < kitsUnit.getPurchase().getCost().getPrimary().getRaw()) {
                holder.vPriceViewOld.setText(Utils.fromHtml(kitsUnit.getPurchase().getCost().getPrimary().getString()));
            } else {
                holder.vPriceViewOld.setText("");
            }
            holder.vPurchaseCount.setText(String.format(holder.itemView.getResources().getString(R.string.order_count), String.valueOf(kitsUnit.getPurchase().getQuantity())));
            // The discount label is filled only for a positive percent; otherwise it is cleared so
            // a recycled holder drops an earlier value.
            if (kitsUnit.getDiscountPercent() > 0) {
                holder.vTvDiscount.setText(holder.itemView.getContext().getString(R.string.orders_percent_discount, String.valueOf(kitsUnit.getDiscountPercent())));
            } else {
                holder.vTvDiscount.setText("");
            }

            holder.vClickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the goods-row click: opens the unit's offer and sends the same
                    // "order" event.
                    App.ACTIVITY_MEDIATOR.showGoodsActivity(App.getInstance().getApplicationContext(), kitsUnit.getPurchase().getOffer());
                    GtmManager.getInstance().sendEventClickOnOffer(kitsUnit.getPurchase().getOffer(), "order");
                }
            });

        }

        @Override
        public int getItemCount() {
            return mKitOrderOffer.size();
        }

        /**
         * Inner holder for unit rows. Its fields are filled by ButterKnife.bind and match the ids
         * used by its binding class.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.ll_order_item)
            LinearLayout vClickLayout;

            @BindView(R.id.iv_photo)
            LoadableImageView vIvPhoto;

            @BindView(R.id.tv_title)
            TextView vTvTitle;

            @BindView(R.id.purchase_count)
            TextView vPurchaseCount;

            @BindView(R.id.price_view)
            TextView vPriceView;

            @BindView(R.id.price_view_old)
            TextView vPriceViewOld;

            @BindView(R.id.tv_discount_count)
            TextView vTvDiscount;


            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

    }
}
