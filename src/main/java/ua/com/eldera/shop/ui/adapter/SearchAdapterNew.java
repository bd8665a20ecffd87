/*
 * Fills a list of goods suggestions. Each row inflates item_goods_suggest once and caches its
 * bound views in a ViewHolder stored as the view tag. On every call getView rebinds the photo,
 * title, rating with comment count, price and divider from the Goods at that position.
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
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
import ua.com.eldera.shop.ui.widget.PriceViewNew;
import ua.com.eldera.shop.ui.widget.RatingView;

public class SearchAdapterNew extends ArrayAdapter<Goods> {

    /**
     * Own copy of the constructor's items. getView reads rows from here, while the row count comes
     * from the ArrayAdapter's own list.
     */
    private List<Goods> mItems = new ArrayList<>();

    public SearchAdapterNew(Context context, List<Goods> items) {
        super(context, R.layout.item_goods_suggest, items);
        mItems.addAll(items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Goods goods = mItems.get(position);
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_suggest, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();

        // The row's view id is set to the goods id, so a recycled row carries the id of the goods
        // it now shows.
        view.setId(goods.getId());
        viewHolder.vPhoto.loadResizeImage(goods.getImage());
        viewHolder.vTitle.setText(goods.getTitle());
        viewHolder.vRatingView.setRatingData(goods.getRating(), goods.getCommentsCount());
        viewHolder.vPriceView.bindData(goods);
        // Only the last row hides its divider: with three items, position 2 equals getCount() - 1
        // and gets GONE.
        viewHolder.vDivider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return view;
    }

    public static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_photo)
        LoadableImageView vPhoto;
        @BindView(R.id.tv_title)
        TextView vTitle;
        @BindView(R.id.rating_view)
        RatingView vRatingView;
        @BindView(R.id.price_view)
        PriceViewNew vPriceView;
        @BindView(R.id.divider)
        View vDivider;

        public ViewHolder(View convertView) {
            super(convertView);
            // Fills the annotated fields from the row by their view ids, once per inflated row.
            ButterKnife.bind(this, convertView);
        }
    }
}
