/*
 * Keeps one list of strings as the row's cells. setData replaces the whole list and redraws every
 * cell. onDeleteItem, reached through ComparisonFragment.OnDeleteItem, drops one cell and animates
 * only that removal. Every cell is given the width passed to the constructor, so each
 * characteristic's row keeps the same column width.
 */
package ua.com.eldera.shop.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.fragment.comparison.ComparisonFragment;
import ua.com.eldera.shop.utils.Utils;

/**
 * One characteristic's row of the comparison screen: a fixed-width cell with the value of each
 * goods item, in the columns' order; a removed goods item takes its cell with it.
 */
public class ComparisonCharAdapter extends RecyclerView.Adapter<ComparisonCharAdapter.CharItem> implements ComparisonFragment.OnDeleteItem {
    private final List<String> mValues = new ArrayList<>();
    private final int mColumnWidth;

    public ComparisonCharAdapter(int columnWidth) {
        mColumnWidth = columnWidth;
    }

    /**
     * Copies the values into the adapter's own list, so later changes to the caller's list do not
     * reach the row; a null list throws in addAll.
     */
    public void setData(List<String> values) {
        mValues.clear();
        mValues.addAll(values);
        notifyDataSetChanged();
    }

    @Override
    public CharItem onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout's own root size is not applied; the holder's
        // constructor sets the size instead.
        return new CharItem(View.inflate(parent.getContext(), R.layout.item_comparison_char, null));
    }

    @Override
    public void onBindViewHolder(CharItem holder, int position) {
        holder.vValue.setText(Utils.fromHtml(mValues.get(position)));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onDeleteItem(int position) {
        // The position must be a current index or remove throws; notifyItemRemoved shifts the
        // later cells left without rebinding the whole row.
        mValues.remove(position);
        notifyItemRemoved(position);
    }

    class CharItem extends RecyclerView.ViewHolder {
        final TextView vValue;

        CharItem(View itemView) {
            super(itemView);
            vValue = itemView.findViewById(R.id.tv_value);
            // Width is fixed and height follows the text, so a long value wraps inside its column
            // instead of widening it.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(mColumnWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
