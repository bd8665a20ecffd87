/*
 * Shows one seller logo per compared item, one fixed-width column each, from a shared goods list.
 * Deletions arrive through onDeleteItem, which removes the item from that list and animates the
 * row out.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.ui.fragment.comparison.ComparisonFragment;
import ua.com.eldera.shop.ui.view.LoadableImageView;

public class ComparisonSellerAdapter extends RecyclerView.Adapter<ComparisonSellerAdapter.SellerItem> implements ComparisonFragment.OnDeleteItem {
    private List<Goods> mGoods;
    private int mColumnWidth;

    public ComparisonSellerAdapter(List<Goods> goods, int columnWidth) {
        mGoods = goods;
        mColumnWidth = columnWidth;
    }

    @Override
    public SellerItem onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, and SellerItem then assigns its layout params.
        return new SellerItem(View.inflate(parent.getContext(), R.layout.item_comparison_seller_logo, null));
    }

    @Override
    public void onBindViewHolder(SellerItem holder, int position) {
        // Every goods entry must have a non-null seller, or getLogo() fails here.
        holder.vSellerLogo.loadImage(mGoods.get(position).getSeller().getLogo());
    }

    @Override
    public int getItemCount() {
        return mGoods.size();
    }

    @Override
    public void onDeleteItem(int position) {
        mGoods.remove(position);
        notifyItemRemoved(position);
    }

    class SellerItem extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_seller_logo)
        LoadableImageView vSellerLogo;

        public SellerItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Each logo cell takes the given column width and fills the parent's height.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(mColumnWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
