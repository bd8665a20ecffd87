/*
 * Lists goods offered by other sellers. Each row shows the title, a fixed seller label, the
 * seller's logo and the price. Tapping a row opens that goods screen and sends an analytics click
 * event tagged "otherSellers". The item list is the caller's own list. mContext is captured when a
 * holder is created and later used by binding and clicks.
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
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceView;

public class OtherSellersAdapter extends RecyclerView.Adapter<OtherSellersAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list is held by reference, not copied. Its size drives getItemCount, so the
     * caller's changes show up only after a notify call.
     */
    private final List<Goods> mItems;

    public OtherSellersAdapter(List<Goods> items) {
        mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        mContext = parent.getContext();
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_sellers_goods_tab_all, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item is read at the holder's adapter position rather than at the position argument.
        final Goods currentGoods = mItems.get(holder.getAdapterPosition());

        holder.vTitle.setText(currentGoods.getTitle());
        // Every row gets the same localized label, not the seller's name.
        holder.vSeller.setText(mContext.getString(R.string.goods_seller));
        // getSeller is dereferenced directly, so every item must have a seller.
        holder.vSellerLogo.loadResizeImage(currentGoods.getSeller().getLogo());
        holder.vPriceView.bindData(currentGoods);

        holder.vLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click navigates first, then reports the offer click with its source label.
                App.ACTIVITY_MEDIATOR.showGoodsActivity(mContext, currentGoods);
                GtmManager.getInstance().sendEventClickOnOffer(currentGoods, "otherSellers");
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.v_layout)
        View vLayout;

        @BindView(R.id.iv_seller_logo)
        LoadableImageView vSellerLogo;

        @BindView(R.id.tv_title)
        TextView vTitle;

        @BindView(R.id.tv_seller)
        TextView vSeller;

        @BindView(R.id.price_view)
        PriceView vPriceView;

        public ViewHolder(View view) {
            super(view);
            // Fills the annotated fields from the row view, so the fields are ready before any
            // bind.
            ButterKnife.bind(this, view);
        }
    }
}
