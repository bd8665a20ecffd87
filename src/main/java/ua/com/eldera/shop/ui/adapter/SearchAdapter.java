/*
 * Turns a list of goods into suggestion rows for a list widget. Each row shows photo, title,
 * rating with comment count, price and a divider. A row reuses the passed recycled view and the
 * holder stored in its tag. Otherwise it inflates the layout and attaches a new holder.
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceView;
import ua.com.eldera.shop.ui.widget.RatingView;

public class SearchAdapter extends ArrayAdapter<Goods> {

    /**
     * A copy of the goods list made at construction. getView reads items from this copy, while the
     * row count comes from the list handed to ArrayAdapter.
     */
    private List<Goods> mItems = new ArrayList<>();

    public SearchAdapter(Context context, List<Goods> goods) {
        super(context, R.layout.item_goods_suggest, goods);
        mItems.addAll(goods);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Goods currentGoods = mItems.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_suggest, parent, false);
            viewHolder = new ViewHolder(convertView);
            // Storing the holder as the tag lets a later call that gets this view as convertView
            // skip the view lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The row view's id is set to the goods id, so the view itself carries which goods it
        // shows.
        convertView.setId(currentGoods.getId());
        viewHolder.vPhoto.loadResizeImage(currentGoods.getImage());
        viewHolder.vTitle.setText(currentGoods.getTitle());
        viewHolder.vRatingView.setRatingData(currentGoods.getRating(), currentGoods.getCommentsCount());
        viewHolder.vPriceView.bindData(currentGoods);
        // Hides the divider only on the last row. With 3 items, position 2 gets GONE and positions
        // 0 and 1 get VISIBLE.
        viewHolder.vDivider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_photo)
        LoadableImageView vPhoto;
        @BindView(R.id.tv_title)
        TextView vTitle;
        @BindView(R.id.rating_view)
        RatingView vRatingView;
        @BindView(R.id.price_view)
        PriceView vPriceView;
        @BindView(R.id.divider)
        View vDivider;

        /**
         * @param itemView layout view
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
