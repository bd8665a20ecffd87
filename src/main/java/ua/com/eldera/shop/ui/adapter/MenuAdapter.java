/*
 * Shows the menu items from MenuManager as rows with an icon, a title and an optional count badge,
 * and forwards taps to the listener given at construction. Each item is identified by its title
 * resource id. setBadge uses that id to find a row. A tap passes it to the listener, and passes
 * the resolved title string to analytics.
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.managers.MenuManager;
import ua.com.eldera.shop.model.MenuItem;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    private OnClickListener mListener;
    private List<MenuItem> mItems;
    private Context mContext;

    public MenuAdapter(OnClickListener onClickListener) {
        mListener = onClickListener;
        mItems = MenuManager.getInstance().getMenuItems();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MenuItem current = mItems.get(position);
        holder.vIcon.setImageResource(current.getImageResId());
        holder.vTitle.setText(current.getTitleResId());
        holder.vBadge.setText(current.getBadge());

        // Badge text that is null, empty or exactly "0" hides the badge; any other text shows it.
        if (TextUtils.isEmpty(current.getBadge()) ||
                "0".equalsIgnoreCase(current.getBadge())) {
            holder.vBadge.setVisibility(View.GONE);
        } else {
            holder.vBadge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Updates only the first item whose title resource id matches and redraws just that row; if
     * none matches, nothing happens.
     */
    public void setBadge(int titleResId, int itemCount) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getTitleResId() == titleResId) {
                mItems.get(i).setBadge(itemCount);
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Deprecated
    public void openWithDelay(final int titleResId) {
        mListener.onMenuItemClick(titleResId);
    }

    public interface OnClickListener {
        void onMenuItemClick(int titleResId);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_icon)
        ImageView vIcon;
        @BindView(R.id.tv_title)
        TextView vTitle;
        @BindView(R.id.tv_badge)
        TextView vBadge;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The item is looked up by the row's position at tap time, so a moved row still
            // reports its own item.
            mListener.onMenuItemClick(mItems.get(getAdapterPosition()).getTitleResId());
            // mContext is set in onCreateViewHolder, which runs before any row exists to be
            // tapped.
            GtmManager.getInstance().sendEventOnMenuItemClick(mContext.getString(mItems.get(getAdapterPosition()).getTitleResId()));
        }
    }
}
