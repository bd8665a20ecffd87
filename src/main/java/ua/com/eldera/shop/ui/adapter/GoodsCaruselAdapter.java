/*
 * Shows a list of Goods in a single fixed layout with photo, tag badge, title and price. Tapping a
 * row reports a viewed-item click with the row's position and opens the goods screen. setData
 * replaces the whole list and asks the RecyclerView to redraw everything.
 */
package ua.com.eldera.shop.ui.adapter;

import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceViewNew;

public class GoodsCaruselAdapter extends RecyclerView.Adapter<GoodsCaruselAdapter.ViewHolder> {
    /**
     * Created in the constructor and never reassigned, so it is never null; setData copies the
     * caller's items into it.
     */
    private List<Goods> mItems;

    public GoodsCaruselAdapter() {
        mItems = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_goods_viewed_home, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Goods currentGoods = mItems.get(position);

        // Navigation uses the application context instead of the row's view context.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the row is clicked, not captured at bind time.
                App.getInstance().getTagManager().sendEventViewedItemClick(currentGoods, holder.getAdapterPosition());
                App.ACTIVITY_MEDIATOR.showGoodsActivity(App.getInstance().getApplicationContext(), currentGoods);
            }
        });

        holder.photo.loadResizeImage(currentGoods.getImage());

        // The tag must be non-null for this String switch. Unknown tags get a transparent
        // drawable, which clears any badge left on a recycled holder.
        switch (currentGoods.getTag()) {
            case "action":
                holder.photoTag.setImageResource(R.drawable.tag_promotion_small);
                break;
            case "popularity":
                holder.photoTag.setImageResource(R.drawable.tag_bestseller_small);
                break;
            case "novelty":
                holder.photoTag.setImageResource(R.drawable.tag_novelty_small);
                break;
            case "superprice":
                holder.photoTag.setImageResource(R.drawable.tag_superprice_small);
                break;
            case "exclusive":
                holder.photoTag.setImageResource(R.drawable.tag_exclusive_small);
                break;
            default:
                holder.photoTag.setImageDrawable(new ColorDrawable(0));
                break;
        }

        holder.title.setText(currentGoods.getTitle());
        holder.priceView.bindData(currentGoods);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Clearing and then adding copies the elements, so later changes to the caller's list do not
     * affect this adapter; a null list throws on addAll.
     */
    public void setData(List<Goods> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * An inner class rather than static, so each holder keeps a reference to its adapter;
     * ButterKnife binds all five views by id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_goods) LinearLayout layout;
        @BindView(R.id.iv_photo_tag) ImageView photoTag;
        @BindView(R.id.iv_photo) LoadableImageView photo;
        @BindView(R.id.tv_title) TextView title;
        @BindView(R.id.price_view) PriceViewNew priceView;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
