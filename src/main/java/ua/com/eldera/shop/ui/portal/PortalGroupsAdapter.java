/*
 * Renders the groups of one portal block. Each row is either a large icon over its title or a
 * compact line of icon, title and arrow, optionally followed by a nested list of links. The parent
 * adapter decides grid mode and passes it in. Grid mode forces the large style when an icon link
 * exists, removes top padding and hides the group divider. A link list gets its own grid or list
 * on each bind from Utils' device and orientation checks, and a clickable title opens the group's
 * content through App.ACTIVITY_MEDIATOR.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Portal;
import ua.com.eldera.shop.utils.Utils;

class PortalGroupsAdapter extends RecyclerView.Adapter<PortalGroupsAdapter.ViewHolder> {

    private static final String ICON_TYPE_BIG = "big";
    private static final String ICON_TYPE_MEDIUM = "medium";

    /**
     * Holds the caller's list itself, not a copy, so later changes the caller makes are seen by
     * getItemCount but are never announced to the RecyclerView.
     */
    private List<Portal.Block.Group> mItems;
    private Context mContext;
    private boolean mShowAsGrid;

    PortalGroupsAdapter(List<Portal.Block.Group> items, boolean showAsGrid) {
        mItems = items;
        this.mShowAsGrid = showAsGrid;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_portal_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Portal.Block.Group group = mItems.get(position);

        // The large style needs a non-null icon link plus an icon type of "big" or "medium" in any
        // case, or grid mode; for example, a grid group with no icon link still gets the compact
        // style.
        boolean isBig = group.getIconHref() != null && (ICON_TYPE_BIG.equalsIgnoreCase(group.getIconType())
                || ICON_TYPE_MEDIUM.equalsIgnoreCase(group.getIconType())
                || mShowAsGrid);

        if (isBig) {
            Utils.loadImage(holder.vGroupIconBig, group.getIconHref());
            holder.vGroupIconBig.setVisibility(View.VISIBLE);
            holder.vGroupTitleBig.setText(group.getTitle());
            holder.vGroupTitleBig.setVisibility(TextUtils.isEmpty(group.getTitle()) ? View.GONE : View.VISIBLE);
            holder.vGroupIconSmall.setVisibility(View.GONE);
            holder.vGroupTitleSmall.setVisibility(View.GONE);
            holder.vGroupArrowSmall.setVisibility(View.GONE);
        } else {
            Utils.loadImage(holder.vGroupIconSmall, group.getIconHref());
            holder.vGroupIconBig.setVisibility(View.GONE);
            holder.vGroupTitleBig.setVisibility(View.GONE);
            // The small icon is hidden when there is no icon link, and the arrow appears only on
            // titles that are links.
            holder.vGroupIconSmall.setVisibility(group.getIconHref() == null ? View.GONE : View.VISIBLE);
            holder.vGroupTitleSmall.setText(group.getTitle());
            holder.vGroupTitleSmall.setVisibility(TextUtils.isEmpty(group.getTitle()) ? View.GONE : View.VISIBLE);
            holder.vGroupArrowSmall.setVisibility(group.isTitleIsHref() ? View.VISIBLE : View.GONE);
        }

        // In list mode, rows after the first get a top padding of margin_small to separate stacked
        // groups; the first row and every grid cell sit flush.
        if (mShowAsGrid || position == 0) {
            holder.vLayout.setPadding(0, 0, 0, 0);
        } else {
            int paddingTop = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_small);
            holder.vLayout.setPadding(0, paddingTop, 0, 0);
        }

        if (group.isTitleIsHref()) {
            holder.vLayoutTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    App.ACTIVITY_MEDIATOR.showContent(mContext, mItems.get(holder.getAdapterPosition()).getContent());
                }
            });
        } else {
            // A non-link title loses any listener left on a recycled holder, and
            // setBackgroundResource(0) removes the title's background drawable.
            holder.vLayoutTitle.setOnClickListener(null);
            holder.vLayoutTitle.setBackgroundResource(0);
        }

        // The title divider appears only when links follow the title; the group divider is dropped
        // in grid mode.
        holder.vTitleDivider.setVisibility((group.getLinks() != null && group.getLinks().size() > 0) ? View.VISIBLE : View.GONE);
        holder.vGroupDivider.setVisibility(mShowAsGrid ? View.GONE : View.VISIBLE);

        if (group.getLinks() != null && group.getLinks().size() > 0) {
            int spanCount = 1;
            LinearLayoutManager layoutManager;
            // Links use one column fewer than the parent's group grid: 2 on a phone in landscape
            // or a tablet in portrait, 3 on a tablet in landscape, otherwise a plain vertical list
            // with spanCount left at 1, a value that is still passed to PortalLinksAdapter.
            if ((Utils.isPhone() && Utils.isLandscapeOrientation()) || (Utils.isTablet() && Utils.isPortraitOrientation())) {
                spanCount = 2;
                layoutManager = new GridLayoutManager(mContext, spanCount);
            } else if (Utils.isTablet() && Utils.isLandscapeOrientation()) {
                spanCount = 3;
                layoutManager = new GridLayoutManager(mContext, spanCount);
            } else {
                layoutManager = new LinearLayoutManager(mContext);
            }
            PortalLinksAdapter linksAdapter = new PortalLinksAdapter(group.getLinks(), spanCount);
            holder.vListLinks.setLayoutManager(layoutManager);
            holder.vListLinks.setAdapter(linksAdapter);
        } else {
            // Clearing the adapter keeps a recycled holder from showing the previous group's
            // links.
            holder.vListLinks.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_layout)
        LinearLayout vLayout;

        @BindView(R.id.iv_group_icon_big)
        ImageView vGroupIconBig;
        @BindView(R.id.tv_group_title_big)
        TextView vGroupTitleBig;

        @BindView(R.id.iv_group_icon_small)
        ImageView vGroupIconSmall;
        @BindView(R.id.tv_group_title_small)
        TextView vGroupTitleSmall;
        @BindView(R.id.iv_arrow_small)
        ImageView vGroupArrowSmall;

        @BindView(R.id.v_background)
        View vLayoutTitle;

        @BindView(R.id.v_title_divider)
        View vTitleDivider;

        @BindView(R.id.rv_links)
        RecyclerView vListLinks;

        @BindView(R.id.v_group_divider)
        View vGroupDivider;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
