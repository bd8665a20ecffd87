/*
 * Lists the goods of a single cart kit inside a kit row of the cart. Each row shows a photo, a
 * title, the current price, an old price when the list price is higher, and a discount badge, and
 * tapping the row opens the goods screen. The list comes from the constructor and is only read
 * here, so the row count always equals the list size.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;
import java.util.Locale;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.ui.view.LoadableImageView;

public class CartKitItemsAdapter extends RecyclerView.Adapter<CartKitItemsAdapter.ViewHolder>{

    /**
     * The caller's list is stored as given and is never modified by this adapter.
     */
    private List<Goods> mKitGoods;

    public CartKitItemsAdapter(List<Goods> kitGoods) {
        this.mKitGoods = kitGoods;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the layout_ attributes on the item layout's root
        // are not applied.
        return new ViewHolder(View.inflate(parent.getContext(), R.layout.item_cart_kit_offer, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Goods currentGoods = mKitGoods.get(position);
        holder.vPhoto.loadResizeImage(currentGoods.getImage());
        holder.vTitle.setText(currentGoods.getTitle());
        holder.vPriceView.setText(String.format(Locale.FRANCE, "%,d %s", currentGoods.getCost().getNewValue(), currentGoods.getCurrency()));
        // The old price is written only when the list price is above the new value; otherwise it is cleared.
        if (currentGoods.getPrice() > currentGoods.getCost().getNewValue()) {
            holder.vPriceViewOld.setText(String.format(Locale.FRANCE, "%,d %s", currentGoods.getPrice(), currentGoods.getCurrency()));
        } else {
            holder.vPriceViewOld.setText("");
        }

        // The badge shows only when a cost exists and its discount is non-zero: 15 becomes "-15%",
        // because "%%" prints a literal percent sign. Otherwise the badge is cleared and hidden,
        // so a recycled row does not keep the previous badge.
        if (currentGoods.getCost() != null && currentGoods.getCost().getDiscountPercent() != 0) {
            holder.vDiscount.setText(String.format("-%s%%", currentGoods.getCost().getDiscountPercent()));
            holder.vDiscount.setVisibility(View.VISIBLE);
        } else {
            holder.vDiscount.setText("");
            holder.vDiscount.setVisibility(View.GONE);
        }

        holder.vLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen is opened from the tapped view's context with the goods captured for
                // this position at bind time.
                App.ACTIVITY_MEDIATOR.showGoodsActivity(view.getContext(), currentGoods);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mKitGoods.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_photo)
        LoadableImageView vPhoto;
        @BindView(R.id.price_view)
        TextView vPriceView;
        @BindView(R.id.price_view_old)
        TextView vPriceViewOld;
        @BindView(R.id.tv_title)
        TextView vTitle;
        @BindView(R.id.ll_layout)
        LinearLayout vLayout;
        @BindView(R.id.tv_discount_count)
        TextView vDiscount;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
