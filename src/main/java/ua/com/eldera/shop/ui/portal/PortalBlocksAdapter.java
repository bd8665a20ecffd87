/*
 * Lists portal blocks. Each row shows an optional title, a nested RecyclerView of the block's
 * groups and an optional link line. On every bind the adapter chooses a grid or a vertical list
 * for the groups, based on their content and on Utils' device and orientation checks, and then
 * builds a new PortalGroupsAdapter for that row. A click on the title or the link line reads the
 * row's current position and passes that block's content to App.ACTIVITY_MEDIATOR.
 */
package ua.com.eldera.shop.ui.portal;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Portal;
import ua.com.eldera.shop.utils.Utils;

class PortalBlocksAdapter extends RecyclerView.Adapter<PortalBlocksAdapter.ViewHolder> {

    private List<Portal.Block> mItems;
    /**
     * Taken from the parent in onCreateViewHolder and reused by the bind and click code.
     */
    private Context mContext;

    public PortalBlocksAdapter() {
        mItems = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_portal_block, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Portal.Block block = mItems.get(position);
        holder.vBlockTitle.setText(block.getTitle());
        holder.vBlockTitle.setVisibility(TextUtils.isEmpty(block.getTitle()) ? View.GONE : View.VISIBLE);
        // A recycled holder keeps its old listener, so the else branch clears it for blocks whose
        // title is not a link.
        if (block.getTitleIsHref()) {
            holder.vBlockTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind, because the
                    // row may have moved; NO_POSITION means the row is leaving the list, and the
                    // click is ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    App.ACTIVITY_MEDIATOR.showContent(mContext, mItems.get(pos).getContent());
                }
            });
        } else {
            holder.vBlockTitle.setOnClickListener(null);
        }
        // Grid mode applies only when no group has a non-empty links list; a block with no groups
        // at all also ends up as a grid.
        boolean showAsGrid = true;
        for (Portal.Block.Group group : block.getGroups()) {
            if (group.getLinks() != null && group.getLinks().size() > 0) {
                showAsGrid = false;
                break;
            }
        }
        LinearLayoutManager layoutManager;
        if (showAsGrid) {
            // Columns: 3 on a phone in landscape or a tablet in portrait, 4 on a tablet in
            // landscape, otherwise 2; for example, a phone held upright gets 2.
            if ((Utils.isPhone() && Utils.isLandscapeOrientation()) || (Utils.isTablet() && Utils.isPortraitOrientation())) {
                layoutManager = new GridLayoutManager(mContext, 3);
            } else if (Utils.isTablet() && Utils.isLandscapeOrientation()) {
                layoutManager = new GridLayoutManager(mContext, 4);
            } else {
                layoutManager = new GridLayoutManager(mContext, 2);
            }
        } else {
            layoutManager = new LinearLayoutManager(mContext);
        }
        PortalGroupsAdapter groupsAdapter = new PortalGroupsAdapter(block.getGroups(), showAsGrid);
        holder.vListGroups.setLayoutManager(layoutManager);
        holder.vListGroups.setAdapter(groupsAdapter);
        holder.vTitleGroupHref.setText(block.getTitleGroupHref());
        holder.vTitleGroupHref.setVisibility(TextUtils.isEmpty(block.getTitleGroupHref()) ? View.GONE : View.VISIBLE);
        // Set on every bind, even when the text is empty and the view is GONE.
        holder.vTitleGroupHref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                App.ACTIVITY_MEDIATOR.showContent(mContext, mItems.get(pos).getContent());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItems(List<Portal.Block> items) {
        // Copies the given elements into the adapter's own list and redraws every row; a null
        // argument throws from addAll.
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_block_title)
        TextView vBlockTitle;
        @BindView(R.id.rv_groups)
        RecyclerView vListGroups;
        @BindView(R.id.tv_title_group_href)
        TextView vTitleGroupHref;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
