/*
 * Shows goods from other sellers, each row with a title, a fixed seller label, the seller's logo
 * and a price. A tap on a row opens the goods screen through the activity mediator. The list
 * passed to the constructor is read directly for the row count and for binding.
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceViewNew;

public class OtherSellersGoodsTabAllAdapter extends RecyclerView.Adapter<OtherSellersGoodsTabAllAdapter.ViewHolder> {
    private final List<Goods> mItems;
    /**
     * Taken from the parent in onCreateViewHolder, which runs before any bind, so onBindViewHolder
     * and the click handlers can use it.
     */
    private Context mContext;

    public OtherSellersGoodsTabAllAdapter(List<Goods> items) {
        super();
        mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater
                .from(parent.getContext()).inflate(R.layout.item_other_sellers_goods_tab_all, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Uses the holder's adapter position instead of the position argument, and the two match
        // during a normal bind.
        final Goods currentGoods = mItems.get(holder.getAdapterPosition());
        holder.vTitle.setText(currentGoods.getTitle());
        // The label text is the same for every row, and only the logo shows which seller it is.
        holder.vSeller.setText(mContext.getString(R.string.goods_seller));
        holder.vSellerLogo.loadResizeImage(currentGoods.getSeller().getLogo());
        holder.vPriceView.bindData(currentGoods);
        // The handler is replaced on every bind, so a recycled row opens the goods it currently
        // shows.
        holder.vLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.ACTIVITY_MEDIATOR.showGoodsActivity(mContext, currentGoods);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.v_layout)
        View vLayout;
        @BindView(R.id.iv_seller_logo)
        LoadableImageView vSellerLogo;
        @BindView(R.id.tv_title)
        TextView vTitle;
        @BindView(R.id.tv_seller)
        TextView vSeller;
        @BindView(R.id.price_view)
        PriceViewNew vPriceView;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
