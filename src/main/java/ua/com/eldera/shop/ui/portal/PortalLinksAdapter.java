/*
 * Shows portal links in a column grid. Each item displays its link's title, and tapping it opens
 * the link's content through the app's activity mediator. Items in the last row hide their
 * divider. The tap handler reuses the context captured when holders are created, so
 * onCreateViewHolder must run before any click.
 */
package ua.com.eldera.shop.ui.portal;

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
import ua.com.eldera.shop.model.dto.Portal;

class PortalLinksAdapter extends RecyclerView.Adapter<PortalLinksAdapter.ViewHolder> {

    private List<Portal.Block.Group.Link> mItems;
    private int mColumnCount;
    private Context mContext;

    /**
     * columnCount must be positive because binding takes the item count modulo it, and zero throws
     * ArithmeticException.
     */
    PortalLinksAdapter(List<Portal.Block.Group.Link> items, int columnCount) {
        mItems = items;
        mColumnCount = columnCount;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_portal_link, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Portal.Block.Group.Link currentLink = mItems.get(position);
        holder.vTitle.setText(currentLink.getTitle());
        holder.vBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens rather than when the holder is bound,
                // so the tap opens whichever item the holder shows at that moment.
                App.ACTIVITY_MEDIATOR.showContent(mContext, mItems.get(holder.getAdapterPosition()).getContent());
            }
        });

        // Items in the last row of the grid get no divider
        int spans = mItems.size() % mColumnCount;
        // For example, 7 links in 3 columns leave 1 in the last row, so positions 0 to 5 show a
        // divider. With 6 links the remainder is 0, meaning a full last row of 3, so only
        // positions 0 to 2 show one.
        if (spans == 0) {
            spans = mColumnCount;
        }
        holder.vDivider.setVisibility(position < mItems.size() - spans ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.v_background)
        View vBackground;
        @BindView(R.id.tv_title)
        TextView vTitle;
        @BindView(R.id.v_divider)
        View vDivider;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
