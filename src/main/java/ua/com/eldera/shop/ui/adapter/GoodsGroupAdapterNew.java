/*
 * Shows the offers of one goods group as a list of rows, each with a photo, a tag badge, a title,
 * a variation label, a price and a check mark on the offer whose id was given at construction. The
 * constructor reads the offer list and the shared variation name from the GoodsGroupInfo once.
 * onBindViewHolder then fills each recycled row from its GoodsGroup. A tap on a row passes that
 * offer's id to the listener set with setOnItemClick, which may be set at any time because the
 * click handler reads it only when tapped.
 */
package ua.com.eldera.shop.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.GoodsGroup;
import ua.com.eldera.shop.model.dto.GoodsGroupInfo;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceViewNew;

public class GoodsGroupAdapterNew extends RecyclerView.Adapter<GoodsGroupAdapterNew.ViewHolder> {
    private final List<GoodsGroup> mItems;
    /**
     * Id of the offer whose check box is made visible; each row compares its offer id with this
     * value in onBindViewHolder.
     */
    private final int mCheckedGoodsId;
    /**
     * Variation title shared by every offer and used as the label prefix, so a title "Color" and
     * an offer value "Red" give "Color: Red".
     */
    private final String mVarDetailName;
    /**
     * Stays null until setOnItemClick is called, and taps do nothing while it is null.
     */
    private OnClickListener mListener;

    public GoodsGroupAdapterNew(final int checkedGoodsId, final GoodsGroupInfo goodsGroupInfo) {
        super();
        mCheckedGoodsId = checkedGoodsId;
        // getItemCount and onBindViewHolder read this list directly, so its size and order decide
        // the rows.
        mItems = goodsGroupInfo.getOffers();
        mVarDetailName = goodsGroupInfo.getVarDetail().getTitle();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext()).inflate(R.layout.item_goods_group, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GoodsGroup currentGoodsGroup = mItems.get(position);
        // A new handler is set on every bind because rows are recycled, and capturing
        // currentGoodsGroup makes a tap report the offer the row shows now.
        holder.vLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onGoodsGroupClick(currentGoodsGroup.getId());
                }
            }
        });
        holder.vPhoto.loadResizeImage(currentGoodsGroup.getImage());
        // Each known tag string picks its small badge drawable. Any other tag sets a transparent
        // drawable, so a recycled row does not keep the previous offer's badge.
        switch (currentGoodsGroup.getTag()) {
            case "action":
                holder.vPhotoTag.setImageResource(R.drawable.tag_promotion_small);
                break;
            case "popularity":
                holder.vPhotoTag.setImageResource(R.drawable.tag_bestseller_small);
                break;
            case "novelty":
                holder.vPhotoTag.setImageResource(R.drawable.tag_novelty_small);
                break;
            case "superprice":
                holder.vPhotoTag.setImageResource(R.drawable.tag_superprice_small);
                break;
            case "exclusive":
                holder.vPhotoTag.setImageResource(R.drawable.tag_exclusive_small);
                break;
            default:
                holder.vPhotoTag.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                break;
        }
        holder.vTitle.setText(currentGoodsGroup.getTitle());
        holder.vGoodsGroup.setText(mVarDetailName + ": " + currentGoodsGroup.getVarDetailValue().getTitle());
        holder.vPriceView.bindData(currentGoodsGroup);
        // INVISIBLE, not GONE, keeps the check box's space in the layout, so checked and unchecked
        // rows stay aligned.
        holder.vIsSelected.setVisibility(currentGoodsGroup.getId() == mCheckedGoodsId ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnItemClick(OnClickListener listener) {
        mListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_goods_group)
        LinearLayout vLayout;
        @BindView(R.id.iv_photo_tag)
        ImageView vPhotoTag;
        @BindView(R.id.iv_photo)
        LoadableImageView vPhoto;
        @BindView(R.id.tv_title)
        TextView vTitle;
        @BindView(R.id.tv_goods_group)
        TextView vGoodsGroup;
        @BindView(R.id.price_view)
        PriceViewNew vPriceView;
        @BindView(R.id.cb_is_selected)
        CheckBox vIsSelected;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives the id of the tapped offer.
     */
    public interface OnClickListener {
        void onGoodsGroupClick(int goodsId);
    }
}
