package ua.com.eldera.shop.ui.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An endless list under a header row (position 0): its next page is asked for when the user scrolls to its last row,
 * with the progress footer (a null item) added and the count of items loaded so far as the offset.
 */
public abstract class BaseRecyclerViewHeaderFooterAdapter<H, T> extends BaseEndlessWithHeaderAdapter<H, T> {

    public interface OnLoadMoreListener {
        void onLoadMore(int offset);
    }

    private RecyclerView.OnScrollListener mLoadMoreScrollListener;

    public BaseRecyclerViewHeaderFooterAdapter(RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener) {
        setOnLoadMoreListener(recyclerView, onLoadMoreListener);
    }

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return onCreateHeaderViewHolder(parent, getItemViewType(0));
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent) {
        return onCreateBasicItemViewHolder(parent, 0);
    }

    public void setOnLoadMoreListener(RecyclerView recyclerView, final OnLoadMoreListener onLoadMoreListener) {
        if (recyclerView == null || onLoadMoreListener == null) {
            return;
        }
        mLoadMoreScrollListener = new NextPageScrollListener(this, mItems) {
            @Override
            void onLastRowShown() {
                int offset = mItems.size();
                addItem(null);
                onLoadMoreListener.onLoadMore(offset);
            }
        }.attach(recyclerView, mLoadMoreScrollListener);
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    public H getHeader() {
        return mHeader;
    }
}
