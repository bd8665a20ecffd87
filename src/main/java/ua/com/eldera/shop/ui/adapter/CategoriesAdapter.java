/*
 * Shows a list of categories as rows with a title, and tapping a row opens the catalog for that
 * category through App.ACTIVITY_MEDIATOR. setData merges a new list into the held one rather than
 * replacing it. Each bind reads from that list by position, so rows follow the merged order.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Category;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {
    private List<Category> mItems = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Category currentCategory = mItems.get(position);
        holder.vText.setText(currentCategory.getTitle());
        holder.vLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.ACTIVITY_MEDIATOR.showCatalog(App.getInstance().getApplicationContext(), currentCategory);
            }
        });
        // Only the last row shows its bottom divider; since setData rebinds every row, the divider
        // moves when the list grows or shrinks.
        holder.vBottomDivider.setVisibility(position == mItems.size() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Keeps existing items in their current order, drops those absent from categories and appends
     * new ones, comparing by Category.equals. Example: held [A, B, C] and categories [C, D, A]
     * give [A, C, D]; a category listed twice is added once.
     */
    public void setData(List<Category> categories) {
        boolean dataSetChanged = false;
        Iterator<Category> i = mItems.iterator();
        while (i.hasNext()) {
            Category category = i.next();
            if (!categories.contains(category)) {
                i.remove();
                dataSetChanged = true;
            }
        }
        for (Category category : categories) {
            if (!mItems.contains(category)) {
                mItems.add(category);
                dataSetChanged = true;
            }
        }

        // Refreshes only when something was removed or added, so passing an equal list causes no
        // redraw.
        if (dataSetChanged) {
            notifyDataSetChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout)
        protected LinearLayout vLayout;

        @BindView(R.id.tv_text)
        protected TextView vText;

        @BindView(R.id.v_bottom_divider)
        protected View vBottomDivider;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
