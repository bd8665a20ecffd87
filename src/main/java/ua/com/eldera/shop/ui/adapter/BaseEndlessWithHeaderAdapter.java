/*
 * Backs a paged RecyclerView list with a header fixed at adapter position 0, counted even while
 * mHeader is null. Each entry in mItems sits one position later in the adapter, so inserts,
 * removals and view types all add or subtract one. A null entry is the progress footer. It is
 * added through a deferred Handler post that hideLoader can cancel through mFooterPending.
 * Subclasses supply and bind the header and row holders.
 */
package ua.com.eldera.shop.ui.adapter;

import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.R;

public abstract class BaseEndlessWithHeaderAdapter<H, T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_VIEW_TYPE_BASIC = 0;
    private static final int ITEM_VIEW_TYPE_FOOTER = 1;
    private static final int ITEM_VIEW_TYPE_HEADER = 2;

    protected H mHeader;
    protected List<T> mItems = new ArrayList<>();

    private boolean mFooterPending;

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header; for any other position the item is read at position - 1, and
        // null there marks the footer.
        return (position == 0) ? ITEM_VIEW_TYPE_HEADER : (mItems.get(position - 1) == null) ? ITEM_VIEW_TYPE_FOOTER : ITEM_VIEW_TYPE_BASIC;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == ITEM_VIEW_TYPE_BASIC) {
            vh = onCreateBasicItemViewHolder(parent);
        } else if (viewType == ITEM_VIEW_TYPE_HEADER) {
            vh = onCreateHeaderViewHolder(parent);
        } else if (viewType == ITEM_VIEW_TYPE_FOOTER) {
            vh = onCreateFooterViewHolder(parent);
        } else {
            throw new IllegalStateException("Invalid type, this type ot items " + viewType + " can't be handled");
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
        if (getItemViewType(position) == ITEM_VIEW_TYPE_HEADER) {
            onBindHeaderView(genericHolder, position);
        } else if (getItemViewType(position) == ITEM_VIEW_TYPE_BASIC) {
            // Subclasses get the adapter position, so the mItems index of a row is position - 1;
            // for example, position 3 is mItems.get(2).
            onBindBasicItemView(genericHolder, position);
        } else if (getItemViewType(position) == ITEM_VIEW_TYPE_FOOTER) {
            onBindFooterView(genericHolder, position);
        }
    }

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent);

    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.progress_wheel, parent, false);
        return new ProgressViewHolder(v);
    }

    public abstract void onBindHeaderView(RecyclerView.ViewHolder holder, int position);

    public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

    public void onBindFooterView(RecyclerView.ViewHolder genericHolder, int position) {

    }

    @Override
    public int getItemCount() {
        // The extra slot is the header, so an empty list still has one row.
        return mItems.size() + 1;
    }

    public void setHeader(H header) {
        mHeader = header;
        // The header row is refreshed on a later pass of the Handler's looper, not during this
        // call.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(0);
            }
        });
    }

    public void showLoader() {
        addItem(null);
    }

    public void hideLoader() {
        removeItem(null);
    }

    public void addItems(List<T> items) {
        // Duplicates are skipped by equals, and new items land after the footer if one is shown.
        for (T item : items) {
            if (mItems.contains(item)) {
                continue;
            }
            mItems.add(item);
            // mItems.size() after the add equals the new adapter position: with 2 items, a third
            // goes to index 2 and adapter position 3.
            notifyItemInserted(mItems.size());
        }
    }

    public void addItem(final T item) {
        if (mItems.contains(item)) {
            return;
        }
        if (item == null) {
            // The flag stays true until the posted insert runs or hideLoader clears it. Two calls
            // before the post runs still add one footer, because the first runnable clears the
            // flag.
            mFooterPending = true;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (!mFooterPending) {
                        return;
                    }
                    mFooterPending = false;
                    mItems.add(null);
                    BaseEndlessWithHeaderAdapter.this.notifyItemInserted(mItems.size());
                }
            });
        } else {
            mItems.add(item);
            notifyItemInserted(mItems.size());
        }
    }

    public boolean removeItem(T item) {
        if (item == null) mFooterPending = false;
        int index = mItems.indexOf(item);
        if (index != -1) {
            mItems.remove(index);
            // The adapter position is the list index plus one for the header, so removing index 0
            // notifies position 1.
            notifyItemRemoved(index + 1);
            return true;
        }
        return false;
    }

    public void notifyVisibleItemsChanged(int firstVisibleItemPosition, int lastVisibleItemPosition) {
        // Position 0 is moved to 1 so the header is left out. For example, 0 and 5 notify from
        // position 1 with a count of 5.
        if (firstVisibleItemPosition == 0) {
            firstVisibleItemPosition = 1;
        }
        notifyItemRangeChanged(firstVisibleItemPosition, lastVisibleItemPosition - firstVisibleItemPosition + 1);
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
