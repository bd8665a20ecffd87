package ua.com.eldera.shop.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An endless list whose next page is asked for when the user scrolls to its last row: the progress footer (a null
 * item) is added and the listener gets the count of rows loaded so far, the offset of the next page.
 */
public abstract class BaseRecyclerViewFooterAdapter<T> extends BaseEndlessAdapter<T> {

    public interface OnLoadMoreListener {
        void onLoadMore(int itemsCount);
    }

    private RecyclerView.OnScrollListener mLoadMoreScrollListener;

    public BaseRecyclerViewFooterAdapter(RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener) {
        setOnLoadMoreListener(recyclerView, onLoadMoreListener);
    }

    public void setOnLoadMoreListener(RecyclerView recyclerView, final OnLoadMoreListener onLoadMoreListener) {
        if (recyclerView == null || onLoadMoreListener == null) {
            return;
        }
        mLoadMoreScrollListener = new NextPageScrollListener(this, mItems) {
            @Override
            void onLastRowShown() {
                int count = getItemCount();
                addItem(null);
                onLoadMoreListener.onLoadMore(count);
            }
        }.attach(recyclerView, mLoadMoreScrollListener);
    }

    public T getItem(int position) {
        return mItems.get(position);
    }
}
