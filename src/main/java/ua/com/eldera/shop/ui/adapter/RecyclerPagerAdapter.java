/*
 * Each page gets a new holder that is built by onCreateViewHolder and bound at once; a page's
 * holder is not reused for another page. The holder itself is the key object the pager keeps for a
 * page, and isViewFromObject matches it by its itemView. Subclasses supply getItemCount,
 * onCreateViewHolder and onBindViewHolder, and may override getItemViewType and
 * onNotifyItemChanged.
 */
package ua.com.eldera.shop.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager adapter whose pages are made and bound through view holders, as a RecyclerView
 * adapter's rows are. notifyDataSetChanged also hands each page on screen to onNotifyItemChanged,
 * so that its holder binds its item again.
 */
public abstract class RecyclerPagerAdapter<VH extends RecyclerPagerAdapter.ViewHolder> extends PagerAdapter {

    /**
     * Holds the holders added in instantiateItem and not yet removed in destroyItem, which
     * notifyDataSetChanged walks.
     */
    private final List<ViewHolder> mShownHolders = new ArrayList<>();

    public abstract int getItemCount();

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Empty by default. getItemPosition is not overridden, so the pager keeps its existing pages,
     * and this hook is the only way a shown page gets its item again.
     */
    protected void onNotifyItemChanged(ViewHolder viewHolder) {
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        VH holder = onCreateViewHolder(container, getItemViewType(position));
        // Set before binding, so onBindViewHolder and later getPosition calls can read it; it is
        // not updated when items move.
        holder.mPosition = position;
        onBindViewHolder(holder, position);
        container.addView(holder.itemView);
        mShownHolders.add(holder);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewHolder holder = (ViewHolder) object;
        container.removeView(holder.itemView);
        // ViewHolder does not override equals, so remove matches this exact holder.
        mShownHolders.remove(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((ViewHolder) object).itemView == view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Iterates over a copy, so onNotifyItemChanged can make the pager add or remove pages
        // without changing the list being walked.
        for (ViewHolder holder : new ArrayList<>(mShownHolders)) {
            onNotifyItemChanged(holder);
        }
    }

    public static class ViewHolder {
        public final View itemView;
        /**
         * The page index given at instantiateItem, readable through getPosition.
         */
        int mPosition;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return mPosition;
        }
    }
}
