/*
 * Builds and binds promotion rows for a list whose footer and item storage come from
 * BaseRecyclerViewFooterAdapter, and this class handles only the item rows. Each row shows the
 * promotion image and its title with markup tags removed. Tapping a row opens the promotion screen
 * through the activity mediator.
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Promotion;
import ua.com.eldera.shop.ui.view.LoadableImageView;

public class PromotionsAdapterNew extends BaseRecyclerViewFooterAdapter<Promotion> {
    /**
     * Taken from the parent when the first item row is created, so the click handlers bound later
     * have a context.
     */
    private Context mContext;

    public PromotionsAdapterNew(RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener) {
        // The list view and load-more listener are passed unchanged to the base class.
        super(recyclerView, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_promotion, parent, false);
        mContext = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder genericHolder, int position) {
        ViewHolder holder = (ViewHolder) genericHolder;
        // getItem comes from the base class and returns the promotion at this position.
        final Promotion currentPromotion = getItem(position);
        holder.image.loadImage(currentPromotion.getImage());
        // Removes anything between < and >, so "<b>Sale</b> -50%" shows as "Sale -50%". Entities
        // such as &amp; stay as they are.
        holder.text.setText(currentPromotion.getTitle().replaceAll("\\<[^>]*>", ""));
        // A new handler is set on every bind, capturing this row's promotion so a recycled row
        // opens the promotion it shows.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.ACTIVITY_MEDIATOR.showPromotionActivity(mContext, currentPromotion);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_promotion)
        LinearLayout layout;
        @BindView(R.id.image)
        LoadableImageView image;
        @BindView(R.id.text)
        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
