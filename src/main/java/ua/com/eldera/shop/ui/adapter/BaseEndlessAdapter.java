/*
 * Base for paged RecyclerView lists that show a progress footer while more data loads. The footer
 * is a null entry in mItems, so the view type, binding and removal code all key off null, and
 * subclasses create and bind the ordinary rows. showLoader adds the null through a deferred
 * Handler post, and mFooterPending lets hideLoader cancel it before it runs. Duplicates are
 * skipped through List.contains, so the equals of T decides what counts as already shown.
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

public abstract class BaseEndlessAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_VIEW_TYPE_BASIC = 0;
    private static final int ITEM_VIEW_TYPE_FOOTER = 1;

    protected List<T> mItems = new ArrayList<>();

    /**
     * True between showLoader and the deferred insert; the insert itself or hideLoader clears it.
     */
    private boolean mFooterPending;

    @Override
    public int getItemViewType(int position) {
        return (mItems.get(position) == null) ? ITEM_VIEW_TYPE_FOOTER : ITEM_VIEW_TYPE_BASIC;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == ITEM_VIEW_TYPE_BASIC) {
            vh = onCreateBasicItemViewHolder(parent, viewType);
        } else if (viewType == ITEM_VIEW_TYPE_FOOTER) {
            vh = onCreateFooterViewHolder(parent);
        } else {
            throw new IllegalStateException("Invalid type, this type ot items " + viewType + " can't be handled");
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
        if (getItemViewType(position) == ITEM_VIEW_TYPE_BASIC) {
            onBindBasicItemView(genericHolder, position);
        } else {
            onBindFooterView(genericHolder, position);
        }
    }

    /**
     * The position passed to the bind methods equals the index in mItems.
     */
    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.progress_wheel, parent, false);

        return new ProgressViewHolder(v);
    }

    public void onBindFooterView(RecyclerView.ViewHolder genericHolder, int position) {

    }

    public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void resetItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void notifyVisibleItemsChanged(int firstVisibleItemPosition, int lastVisibleItemPosition) {
        // The count is last minus first plus one. For example, 3 and 7 notify positions 3 through 7.
        notifyItemRangeChanged(firstVisibleItemPosition, lastVisibleItemPosition - firstVisibleItemPosition + 1);
    }

    public void addItem(final T item) {
        // This also blocks a second footer once one is in the list, since contains(null) is then
        // true.
        if (mItems.contains(item)) {
            return;
        }
        if (item == null) {
            mFooterPending = true;
            // The insert runs later on the Handler's looper. If showLoader is called twice before
            // that, both calls post, but the first runnable clears the flag, so the second returns
            // and only one footer is added.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (!mFooterPending) {
                        return;
                    }
                    mFooterPending = false;
                    mItems.add(null);
                    notifyItemInserted(mItems.size() - 1);
                }
            });
        } else {
            mItems.add(item);
            notifyItemInserted(mItems.size() - 1);
        }
    }

    public boolean removeItem(T item) {
        // Clearing the flag cancels a footer insert that was posted but has not run yet.
        if (item == null) mFooterPending = false;
        // Only the first equal entry is removed; a false return means nothing matched.
        int index = mItems.indexOf(item);
        if (index != -1) {
            mItems.remove(index);
            notifyItemRemoved(index);
            return true;
        }
        return false;
    }

    public void showLoader() {
        addItem(null);
    }

    public void hideLoader() {
        removeItem(null);
    }

    public void addItems(List<T> items) {
        // Items are appended at the end of the list, after the footer if one is currently shown.
        for (T item : items) {
            if (mItems.contains(item)) {
                continue;
            }
            mItems.add(item);
            notifyItemInserted(mItems.size() - 1);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
