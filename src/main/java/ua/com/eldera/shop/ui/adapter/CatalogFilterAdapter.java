/*
 * Shows catalog filters as one flat RecyclerView list: a header row of active-filter chips at
 * position 0, one group row per valid filter from the FilterCatalogManager, and child rows that
 * are inserted right after a group when it expands. A decimal group gets one range row, and a
 * select group gets one checkbox row per select value. Expand and collapse edit mItemList in place
 * and send the matching insert or remove notifications, so list positions and adapter positions
 * stay equal. Checkbox clicks and range changes write to the manager first and then call
 * refreshHeader, which updates the FlowLayout chips. A chip's remove button clears that filter in
 * the manager and rebinds the visible child rows so they show the new state.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;

import com.crashlytics.android.Crashlytics;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.FilterCatalogManager;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.FilterCatalogItem;
import ua.com.eldera.shop.model.dto.FilterCatalog;
import ua.com.eldera.shop.ui.widget.FilterItemView;
import ua.com.eldera.shop.ui.widget.FlowLayout;
import ua.com.eldera.shop.ui.widget.RangeSeekBar;
import ua.com.eldera.shop.utils.Utils;

public class CatalogFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Flat backing list. Index 0 is always the header, because it is added first and removals only
     * ever start at a group index plus one. The children of an expanded group sit at consecutive
     * positions right after it, which getChildParent and collapseParentListItem depend on.
     */
    protected List<FilterCatalogItem> mItemList;

    /**
     * Cast from the RecyclerView's own layout manager in the constructor, and used for
     * visible-range queries when scrolling and refreshing.
     */
    private LinearLayoutManager mLayoutManager;
    private RecyclerView vRecycleView;
    /**
     * Set only when the header holder is created. Every chip lookup casts each of its children to
     * FilterItemView, so only chips may be added to it.
     */
    private FlowLayout mActiveFilters;

    private FilterCatalogManager mFilterManager;

    /**
     * These constants are both the RecyclerView view types and the type stored in each
     * FilterCatalogItem, so getItemViewType can return the stored type directly.
     */
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_PARENT = 1;
    private final static int TYPE_SELECTED = 2;
    private final static int TYPE_DECIMAL = 3;

    /**
     * Clears the selections in the manager first, so that rows rebound by resetFilterGroup read
     * the reset state.
     */
    public void resetAllFilters() {
        mFilterManager.resetAllFilters();
        resetFilterGroup();
    }

    /**
     * Walks from the last position to the first, so collapsing a group, which removes the rows
     * after it, never shifts an index the loop still has to visit. Example: header, group A
     * expanded with 3 children at 2..4, group B at 5. Positions 5, 4, 3 and 2 are notified, i=1
     * collapses A and removes 2..4, and i=0 clears the chips.
     */
    private void resetFilterGroup() {
        for (int i = mItemList.size()-1; i >=0; i--) {
            switch (getItemViewType(i)) {
                case TYPE_SELECTED:
                    notifyItemChanged(i);
                    break;
                case TYPE_DECIMAL:
                    notifyItemChanged(i);
                    break;
                case TYPE_PARENT:
                    collapseParentListItem(getListItem(i),i);
                    break;
                case TYPE_HEADER:
                    mActiveFilters.removeAllViews();
                    break;
            }
            // Runs for every position whatever its type. For the header this causes a rebind, and
            // the rebind calls refreshHeader against the already reset manager.
            notifyItemChanged(i);
        }
    }

    /**
     * The list is built from the manager's filters at construction time. The RecyclerView must
     * already have a LinearLayoutManager set, or the cast throws ClassCastException.
     */
    public CatalogFilterAdapter(FilterCatalogManager filterCatalogManager, RecyclerView recyclerView) {
        mFilterManager = filterCatalogManager;
        mItemList = generateFilterAdapterItems();
        mLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        vRecycleView = recyclerView;
    }

    /**
     * Every group starts collapsed. Filters that fail isValid get no row at all, and the remaining
     * groups keep the manager's order.
     */
    private List<FilterCatalogItem> generateFilterAdapterItems() {
        List<FilterCatalogItem> itemsList = new ArrayList<>();
        List<FilterCatalog> filters = mFilterManager.getAllFilters();
        itemsList.add(new FilterCatalogItem(TYPE_HEADER));
        for (FilterCatalog filterObject : filters) {
            if (filterObject.isValid()) {
                FilterCatalogItem adapterObject = new FilterCatalogItem(TYPE_PARENT,filterObject);
                adapterObject.setIsParent(true);
                itemsList.add(adapterObject);
            }
        }
        return itemsList;
    }

    /**
     * Maps the filter's type code 1 to TYPE_DECIMAL and 2 to TYPE_SELECTED, and any other code to
     * -1. It is only called from the decimal branch of expandParentListItem.
     */
    private int getFilterType(FilterCatalog filterObject) {
        int type = -1;
        switch (filterObject.getType()) {
            case 1: // decimal filter
                type = TYPE_DECIMAL;
                break;
            case 2: // select filter
                type = TYPE_SELECTED;
                break;
        }
        return type;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_HEADER:
                // The header view is built in code instead of inflated, and it is kept in
                // mActiveFilters so the chip methods can reach it. Padding is applied on the left
                // and top only.
                mActiveFilters = new FlowLayout(parent.getContext());
                mActiveFilters.setBackgroundColor(ContextCompat.getColor(parent.getContext(),R.color.bg_milk));
                int padding = mActiveFilters.getContext().getResources().getDimensionPixelOffset(R.dimen.margin_tiny);
                mActiveFilters.setPadding(padding, padding, 0, 0);
                viewHolder = new HeaderViewHolder(mActiveFilters);
                break;
            case TYPE_DECIMAL:
                View decimalView = View.inflate(parent.getContext(), R.layout.item_filter_decimal, null);
                // Inflating with a null parent leaves the view without layout params, so full
                // width and wrapped height are set here by hand.
                decimalView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                viewHolder = new DecimalViewHolder(decimalView);
                break;
            case TYPE_PARENT:
                View parentView = View.inflate(parent.getContext(), R.layout.item_filter_group, null);
                viewHolder = new ParentViewHolder(parentView);
                ((ParentViewHolder) viewHolder).setListener(new ParentListItemExpandCollapseListener() {
                    @Override
                    public void onParentListItemExpanded(int position) {
                        expandParentListItem(getListItem(position), position);
                    }

                    @Override
                    public void onParentListItemCollapsed(int position) {
                        collapseParentListItem(getListItem(position), position);
                    }
                });
                break;
            case TYPE_SELECTED:
                View checkBoxItem = View.inflate(parent.getContext(), R.layout.item_filter_checked_new,null);
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                checkBoxItem.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                viewHolder = new SelectViewHolder(checkBoxItem);
                break;
            default:
                // An unknown view type is only logged, and the returned holder stays null.
                Crashlytics.log("onCreateViewHolder not type " + viewType);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Child rows also need their owning group, which getChildParent finds by scanning
        // backwards from the row.
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                onBindHeaderViewHolder((HeaderViewHolder)holder);
                break;
            case TYPE_PARENT:
                onBindParentViewHolder((ParentViewHolder) holder,(FilterCatalogItem) mItemList.get(position),position);
                break;
            case TYPE_SELECTED:
                onBindSelectViewHolder((SelectViewHolder) holder,(FilterCatalogItem) mItemList.get(position), getChildParent(position));
                break;
            case TYPE_DECIMAL:
                onBindDecimalViewHolder((DecimalViewHolder) holder,position,(mItemList.get(position)).getValue(), getChildParent(position));
                break;
            default:
                Crashlytics.log("onBindViewHolder not type");
                break;
        }
    }

    /**
     * Rotation is set directly, with no animation, so a recycled holder shows 180 degrees when
     * expanded and 0 when collapsed. The holder's own flag is synced as well, so the next click
     * toggles in the right direction.
     */
    private void onBindParentViewHolder(final ParentViewHolder holder, FilterCatalogItem fc, final int position) {
        final FilterCatalog filterCategory = (FilterCatalog) fc.getValue();
        holder.vFilterCategory.setText(filterCategory.getTitle());
        holder.setExpanded(fc.isExpanded());
        holder.vImageArrow.setRotation(fc.isExpanded() ? 180.0f : 0.0f);
    }

    /**
     * The holder is not used. Binding the header only brings the chips up to date with the
     * manager.
     */
    private void onBindHeaderViewHolder(HeaderViewHolder holder) {
        refreshHeader();
    }

    /**
     * The checkbox state is read from the manager, not from the item, so a rebind after a chip
     * removal shows the manager's state.
     */
    private void onBindSelectViewHolder(final SelectViewHolder holder, final FilterCatalogItem selectedItem, final FilterCatalogItem parent) {
        holder.vFilterTitle.setText(selectedItem.getSelectValue().getTitle());
        holder.vCheckBox.setChecked(mFilterManager.isSelectedFilterChecked(selectedItem.getValue(),selectedItem.getSelectValue()));
        // Each bind replaces the row's previous listener, so the captured selectedItem and parent
        // always belong to the row's current position.
        holder.vLayout.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The whole row toggles the box. The flag is written on the SelectValue before
                    // the manager call, because refreshHeader builds chips from
                    // SelectValue.isChecked.
                    boolean checked = !holder.vCheckBox.isChecked();
                    holder.vCheckBox.setChecked(checked);
                    selectedItem.getSelectValue().setChecked(checked);

                    if (checked) {
                        // parent.getValue() and selectedItem.getValue() are the same
                        // FilterCatalog, because expandParentListItem copies the group's value
                        // into every child item.
                        mFilterManager.addSelectedFilter(parent.getValue(),selectedItem.getSelectValue());
                        GtmManager.getInstance().sendEventCatalogCheckFilter(
                                selectedItem.getValue().getName(),
                                selectedItem.getSelectValue());
                    }
                    else {
                        mFilterManager.removeSelectedFilter(parent.getValue(),selectedItem.getSelectValue());
                        GtmManager.getInstance().sendEventCatalogUncheckFilter(
                                selectedItem.getValue().getName(),
                                selectedItem.getSelectValue());
                    }
                    refreshHeader();
                }
            }
        );
    }

    /**
     * The price filter is shown with no fraction digits and all other filters with up to two,
     * grouped in threes using the default locale's separator. Example with "," grouping: 12345.678
     * becomes "12,346" for price and "12,345.68" for the others.
     */
    private void onBindDecimalViewHolder(final DecimalViewHolder holder, int position, Object value, final FilterCatalogItem parent) {
        final FilterCatalog filter = (FilterCatalog) value;
        final DecimalFormat df;
        if (filter.getName().equals("price")) {
            df = new DecimalFormat("#");
        }
        else {
            df = new DecimalFormat("#.##");
        }
        df.setGroupingUsed(true);
        df.setGroupingSize(3);

        final double min = filter.getMin();
        final double max = filter.getMax();
        String unit = filter.getUnit();
        holder.vTvDecimalFilterCurrency.setText(unit);
        // Absolute bounds come from the filter, and the selected range from its current selection,
        // so a rebind restores what was chosen before.
        holder.vFilterSeekBar.setAbsoluteMinValue(min);
        holder.vFilterSeekBar.setAbsoluteMaxValue(max);
        holder.vFilterSeekBar.setSelectedMinValue(filter.getSelectedMinValue());
        holder.vFilterSeekBar.setSelectedMaxValue(filter.getSelectedMaxValue());
        holder.vFilterSeekBar.setNotifyWhileDragging(true);
        holder.vEtDecimalFilterMinValue.setText(df.format(filter.getSelectedMinValue()));
        holder.vEtDecimalFilterMaxValue.setText(df.format(filter.getSelectedMaxValue()));
        holder.vFilterSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Double>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Double minValue, Double maxValue, boolean isNotifyListener) {
                // Text fields mirror the bar only while the group is open. Clearing focus first
                // removes the text watchers, so this setText does not feed back into the bar.
                if(parent.isExpanded()) {
                    holder.vEtDecimalFilterMaxValue.clearFocus();
                    holder.vEtDecimalFilterMinValue.clearFocus();
                    holder.vEtDecimalFilterMinValue.setText(df.format(minValue));
                    holder.vEtDecimalFilterMaxValue.setText(df.format(maxValue));
                }
                // Only a notifying change commits. The selection is stored on the filter, an
                // analytics event is sent, the filter goes to the manager, and the chip is
                // refreshed. Without the flag, only the text fields follow the bar.
                if (isNotifyListener) {
                    filter.setSelectedMinValue(minValue);
                    filter.setSelectedMaxValue(maxValue);
                    GtmManager.getInstance().sendEventCatalogCheckFilter(filter.getName(),filter.getDecimalRequestString());
                    mFilterManager.addFilterData(filter);
                    refreshHeader();
                }
            }
        });
    }

    /**
     * indexView is an insertion cursor into the chip row. Each helper inserts new chips at the
     * cursor and returns the cursor moved past them, so the chips keep the filters' order. Filter
     * types other than 1 and 2 get no chip.
     */
    private void refreshHeader() {
        int indexView = 0;
        for (FilterCatalog catalog : mFilterManager.getAllFilters()) {
            switch (catalog.getType()) {
                case 1: // decimal filter
                    indexView = refreshDecimalHeaderItem(catalog,indexView);
                    break;
                case 2: // select filter
                    indexView = refreshSelectHeaderItem(catalog,indexView);
                    break;
            }
        }
    }

    /**
     * A checked decimal filter has at most one chip, found by filter equality. An existing chip
     * only gets its title updated, and the cursor moves just past it. An unchecked filter loses
     * its chip and the cursor stays where it was.
     */
    private int refreshDecimalHeaderItem(FilterCatalog catalog, int indexView) {
        if (catalog.isChecked()) {
            int position = isHeaderDecimalChildViewAdd(catalog);
            if (position >= 0) {
                indexView = position + 1;
                FilterItemView view = (FilterItemView) mActiveFilters.getChildAt(position);
                if (view != null) {
                    view.setTitle(catalog.getDecimalReadableValue());
                }
            }
            else {
                FilterCatalog.SelectValue value = null;
                // The select value is null because a range chip stands for the whole filter. On
                // removal, the chip goes first, visible rows are rebound, and then the filter is
                // reset and removed from the manager.
                FilterItemView view = new FilterItemView(mActiveFilters.getContext(), catalog,value,new FilterItemView.OnRemoveClickListener() {
                    @Override
                    public void onClick(FilterItemView view, FilterCatalog filter, FilterCatalog.SelectValue value) {
                        mActiveFilters.removeView(view);
                        refreshVisibleItemViews();
                        filter.resetFilter();
                        mFilterManager.removeFilter(filter);
                    }
                });
                view.setTitle(catalog.getDecimalReadableValue());
                // Adds the new chip at the cursor unless an equal view is already a child, and
                // then advances the cursor by one.
                if (!isHeaderChildViewAdd(view)) {
                    mActiveFilters.addView(view,indexView++);
                }
            }
        }
        else {
            int position = isHeaderDecimalChildViewAdd(catalog);
            if (position >= 0) {
                mActiveFilters.removeViewAt(position);
            }
        }
        return indexView;
    }

    /**
     * Goes through every select value of the filter. A checked value with no chip gets a new one
     * at the cursor. An unchecked value that has a chip loses it. A null value list leaves the
     * chips unchanged and returns the cursor as it came in.
     */
    private int refreshSelectHeaderItem(FilterCatalog catalog, int indexView) {
        if (catalog.getSelectValues() != null) {
            for (FilterCatalog.SelectValue value : catalog.getSelectValues()) {
                if (value.isChecked()) {
                    if (isHeaderSelectChildViewAdd(catalog,value) == -1) {
                        FilterItemView view = new FilterItemView(mActiveFilters.getContext(), catalog, value, new FilterItemView.OnRemoveClickListener() {
                            @Override
                            public void onClick(FilterItemView view, FilterCatalog filter, FilterCatalog.SelectValue value) {
                                // The manager is updated before the visible rows are rebound, so
                                // their checkboxes re-read the removed state.
                                mFilterManager.removeSelectedFilter(filter,value);
                                refreshVisibleItemViews();
                                mActiveFilters.removeView(view);
                            }
                        });
                        view.setTitle(value.getTitle());
                        mActiveFilters.addView(view,indexView++);
                    }
                }
                else {
                    int position = isHeaderSelectChildViewAdd(catalog, value);
                    if (position >= 0) {
                        mActiveFilters.removeViewAt(position);
                    }
                }
            }
        }
        return indexView;
    }

    /**
     * A chip matches only when its title text, its filter and its select value all equal the given
     * ones. Returns the chip's index, or -1 when none matches.
     */
    private int isHeaderSelectChildViewAdd(FilterCatalog filterCatalog, FilterCatalog.SelectValue selectValue) {
        for (int i = 0; i < mActiveFilters.getChildCount(); i++) {
            if (selectValue.getTitle().equals(((FilterItemView)mActiveFilters.getChildAt(i)).getTitle())
                    && filterCatalog.equals(((FilterItemView)mActiveFilters.getChildAt(i)).getFilter())
                    && selectValue.equals(((FilterItemView)mActiveFilters.getChildAt(i)).getValues()))
                return i;
        }
        return -1;
    }

    /**
     * Matches on the filter alone, so it returns the first chip of that filter. This fits decimal
     * filters, which have a single chip each.
     */
    private int isHeaderDecimalChildViewAdd(FilterCatalog catalogObject) {
        for (int i = 0; i < mActiveFilters.getChildCount(); i++) {
            if (catalogObject.equals(((FilterItemView)mActiveFilters.getChildAt(i)).getFilter()))
                return i;
        }
        return -1;
    }

    private boolean isHeaderChildViewAdd(FilterItemView filterItemView) {
        for (int i = 0; i < mActiveFilters.getChildCount(); i++) {
            if (filterItemView.equals(mActiveFilters.getChildAt(i)))
                return true;
        }
        return false;
    }

    /**
     * Rebinds only the visible child rows, decimal and select. The header and group rows are left
     * alone, since their content does not depend on selections.
     */
    public void refreshVisibleItemViews() {
        for (int i = mLayoutManager.findFirstVisibleItemPosition(); i <= mLayoutManager.findLastVisibleItemPosition(); i++) {
            if (getItemViewType(i) != TYPE_HEADER && getItemViewType(i) != TYPE_PARENT) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Children follow their group directly, so the nearest group at or above the position is the
     * owner. Returns null when no group is found, as at position 0.
     */
    private FilterCatalogItem getChildParent(int position) {
        FilterCatalogItem filterWrapper = null;
        for (int i = position; i >= 0; i--) {
            FilterCatalogItem obj = (FilterCatalogItem) mItemList.get(i);
            if (obj.isParent()) {
                filterWrapper = (FilterCatalogItem) mItemList.get(i);
                return filterWrapper;
            }
        }
        return filterWrapper;
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions give -1, which onCreateViewHolder and onBindViewHolder only log.
        return getListItem(position) != null ? getListItem(position).getType() : -1;
    }

    protected FilterCatalogItem getListItem(int position) {
        boolean indexInRange = position >= 0 && position < mItemList.size();
        return indexInRange ? (FilterCatalogItem) mItemList.get(position) : null;
    }

    /**
     * Does nothing if the group is already expanded. The flag is set before any rows are inserted,
     * so a group whose type is neither 1 nor 2 is marked expanded with no children.
     */
    private void expandParentListItem(FilterCatalogItem adapterObject, int parentIndex) {
        if (!adapterObject.isExpanded()) {
            adapterObject.setExpanded(true);
            switch(((FilterCatalog)adapterObject.getValue()).getType()) {
                case 1: // decimal filter
                    // A decimal group gets exactly one child row, placed right after it. The view
                    // is scrolled to that row when it falls at or beyond the last visible
                    // position.
                    mItemList.add(parentIndex+1,new FilterCatalogItem(getFilterType((FilterCatalog) adapterObject.getValue()),adapterObject.getValue()));
                    notifyItemInserted(parentIndex+1);
                    if (mLayoutManager.findLastVisibleItemPosition() <= parentIndex + 1) {
                        vRecycleView.scrollToPosition(parentIndex+1);
                    }
                    break;
                case 2: // select filter
                    List<FilterCatalog.SelectValue> childItemList = (List<FilterCatalog.SelectValue>) ((FilterCatalog)adapterObject.getValue()).getSelectValues();
                    if (childItemList != null) {
                        int childListItemCount = childItemList.size();
                        for (int i = 0; i < childListItemCount; i++) {
                            FilterCatalogItem selectObject = new FilterCatalogItem(TYPE_SELECTED);
                            selectObject.setValue(adapterObject.getValue());
                            selectObject.setSelectValue(((FilterCatalog)adapterObject.getValue()).getSelectValues().get(i));
                            // Inserts one row per select value in list order at positions
                            // parentIndex+1 up to parentIndex+n, followed by a single range
                            // notification.
                            mItemList.add(parentIndex + i + 1, selectObject);
                        }
                        notifyItemRangeInserted(parentIndex+1, childListItemCount);

                        if (mLayoutManager.findLastVisibleItemPosition() < parentIndex + childListItemCount) {
                            int lastVisPosition = mLayoutManager.findLastVisibleItemPosition();
                            int firstVisPosition = mLayoutManager.findFirstVisibleItemPosition();
                            int positionDelta = lastVisPosition - firstVisPosition;
                            if (childListItemCount < positionDelta) {
                                // This simplifies to parentIndex + n, the last inserted child.
                                // Example: group at 4 with 3 values and visible rows 0..5. Since 5
                                // < 7 and 3 < 5, it scrolls to 7. No scroll happens when n is not
                                // smaller than the visible span.
                                int toScrollPosition = lastVisPosition + childListItemCount - (lastVisPosition - parentIndex);
                                vRecycleView.smoothScrollToPosition(toScrollPosition);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Mirrors expandParentListItem. It assumes the select value list still has the same size as
     * when the group expanded, since that size decides how many rows are removed.
     */
    private void collapseParentListItem(FilterCatalogItem parentWrapper, int parentIndex) {
        if (parentWrapper.isExpanded()) {
            parentWrapper.setExpanded(false);
            switch(((FilterCatalog)parentWrapper.getValue()).getType()) {
                case 1: // decimal filter
                    // The single decimal child always sits right after its group.
                    mItemList.remove(parentIndex + 1);
                    notifyItemRemoved(parentIndex + 1);
                   break;
                case 2: // select filter
                    List<FilterCatalog.SelectValue> childItemList = ((FilterCatalog)parentWrapper.getValue()).getSelectValues();
                    if (childItemList != null) {
                        int childListItemCount = childItemList.size();
                        // Removes from the highest child index down, so each removal leaves the
                        // lower indices still to remove unchanged.
                        for (int i = childListItemCount-1; i >= 0; i--) {
                            mItemList.remove(parentIndex + i + 1);
                        }
                        notifyItemRangeRemoved(parentIndex + 1, childListItemCount);
                    }
                    break;
            }
        }
    }



    /**
     * Each holder owns one text watcher per field, keyed by field id. A watcher is attached only
     * while its field has focus, so typing moves the bar but the bar's programmatic setText does
     * not move the bar again.
     */
    public class DecimalViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.et_decimal_filter_max_value)
        MaterialEditText vEtDecimalFilterMaxValue;

        @BindView(R.id.et_decimal_filter_min_value)
        MaterialEditText vEtDecimalFilterMinValue;

        @BindView(R.id.tv_decimal_filter_currency)
        TextView vTvDecimalFilterCurrency;

        @BindView(R.id.filter_seek_bar)
        RangeSeekBar vFilterSeekBar;


        DecimalTextWatcher mMaxTextWatcher;

        DecimalTextWatcher mMinTextWatcher;


        public DecimalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            mMaxTextWatcher = new DecimalTextWatcher(R.id.et_decimal_filter_max_value);
            mMinTextWatcher = new DecimalTextWatcher(R.id.et_decimal_filter_min_value);
        }

        @OnEditorAction({R.id.et_decimal_filter_min_value,R.id.et_decimal_filter_max_value})
        public boolean onEditorAction(KeyEvent key) {
            // An IME action or an Enter key-down hides the keyboard and clears focus, and the
            // focus change then commits the value. Returning true consumes every editor action
            // from these fields.
            if (key == null || (key.getAction() == KeyEvent.ACTION_DOWN && key.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                Utils.hideKeyboard(itemView);
                vEtDecimalFilterMaxValue.clearFocus();
                vEtDecimalFilterMinValue.clearFocus();
            }
            return true;
        }

        /**
         * On losing focus the watcher is detached and the bar is told to notify its listener,
         * which commits the typed value. This is skipped while the bar itself is pressed.
         */
        @OnFocusChange(R.id.et_decimal_filter_min_value)
        public void onFocusChangedMin(boolean hasFocus) {
            if (hasFocus) {
                vEtDecimalFilterMinValue.addTextChangedListener(mMinTextWatcher);
            }
            else {
                vEtDecimalFilterMinValue.removeTextChangedListener(mMinTextWatcher);
                if (!vFilterSeekBar.isPressed()) {
                    vFilterSeekBar.notifyListener();
                }
                Utils.hideKeyboard(itemView);
            }
        }

        /**
         * Same steps as onFocusChangedMin, for the max field and its watcher.
         */
        @OnFocusChange(R.id.et_decimal_filter_max_value)
        public void onFocusChangedMax(boolean hasFocus) {
            if (hasFocus) {
                vEtDecimalFilterMaxValue.addTextChangedListener(mMaxTextWatcher);
            }
            else {
                vEtDecimalFilterMaxValue.removeTextChangedListener(mMaxTextWatcher);
                if (!vFilterSeekBar.isPressed()) {
                    vFilterSeekBar.notifyListener();
                }
                Utils.hideKeyboard(itemView);
            }
        }

        /**
         * Turns the text typed in one field into the bar's selected minimum or maximum as each
         * character changes, clamping it to the bar's bounds and to the other end of the range.
         */
        private class DecimalTextWatcher implements TextWatcher {
            int mViewId;

            public DecimalTextWatcher(int viewId) {
                mViewId = viewId;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Bounds and the current selection are read from the bar on every change, so they
                // reflect the last edit.
                double min = vFilterSeekBar.getAbsoluteMinValue();
                double max = vFilterSeekBar.getAbsoluteMaxValue();
                double selectedMin = vFilterSeekBar.getSelectedMinValue();
                double selectedMax = vFilterSeekBar.getSelectedMaxValue();

                // Drops grouping separators and keeps the locale's decimal point. Empty or
                // unreadable text reads as 0.
                DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
                String value = s.toString()
                        .replace(String.valueOf(symbols.getGroupingSeparator()), "")
                        .replace(symbols.getDecimalSeparator(), '.')
                        .replaceAll("[^\\d.]+", "");
                // Example with "," grouping and "." decimal: "1,250.5" becomes 1250.5. "abc"
                // strips to empty and stays 0.0. "1.2.3" survives the regex but fails to parse,
                // and is caught below as 0.0.
                double localValue = 0.0;
                if (!value.isEmpty()) {
                    try {
                        localValue = Double.valueOf(value);
                    }
                    catch (NumberFormatException e) {
                        localValue = 0.0;
                    }
                }

                // Strictly inside the bounds, min is capped at the selected max and max is floored
                // at the selected min. Example: bounds 0..1000 with 100..500 selected. Typing 700
                // in min gives 500, and typing 50 in max gives 100.
                if (localValue > min && localValue < max) {
                    switch (mViewId) {
                        case R.id.et_decimal_filter_min_value:
                            vFilterSeekBar.setSelectedMinValue(localValue > selectedMax ? selectedMax : localValue);
                            break;
                        case R.id.et_decimal_filter_max_value:
                            vFilterSeekBar.setSelectedMaxValue(localValue < selectedMin ? selectedMin : localValue);
                            break;
                    }
                }
                else if (localValue <= min) {
                    switch (mViewId) {
                        case R.id.et_decimal_filter_min_value:
                            vFilterSeekBar.setSelectedMinValue(min);
                            break;
                        case R.id.et_decimal_filter_max_value:
                            vFilterSeekBar.setSelectedMaxValue(localValue < selectedMin ? selectedMin : localValue);
                            break;
                    }
                }
                else if (localValue >= max) {
                    switch (mViewId) {
                        case R.id.et_decimal_filter_min_value:
                            vFilterSeekBar.setSelectedMinValue(localValue > selectedMax ? selectedMax : localValue);
                            break;
                        case R.id.et_decimal_filter_max_value:
                            vFilterSeekBar.setSelectedMaxValue(max);
                            break;
                    }
                }
            }

            /**
             * Only onTextChanged acts, because the bar must follow each keystroke.
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }
    }

    /**
     * Wraps the FlowLayout built in onCreateViewHolder. The chips are filled by refreshHeader, not
     * by this holder.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * ViewHolder of a filter group that can be expanded and collapsed.
     */
    public class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_title)
        TextView vFilterCategory;

        @BindView(R.id.ll_parent_filter)
        RelativeLayout vRelativeLayout;

        @BindView(R.id.iv_image_arrow)
        ImageView vImageArrow;

        /**
         * The holder's own copy of the group state. It is reset from the item on every bind and
         * flipped on click before the adapter updates the item.
         */
        private boolean mExpanded;

        private ParentListItemExpandCollapseListener mListener;

        public ParentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // A click anywhere on the group row toggles its expansion.
            vRelativeLayout.setOnClickListener(this);
        }

        public void setExpanded(boolean isExpanded) {
            mExpanded = isExpanded;
        }

        public ParentListItemExpandCollapseListener getListener() {
            return mListener;
        }

        public void setListener(ParentListItemExpandCollapseListener mListener) {
            this.mListener = mListener;
        }

        /**
         * true plays the arrow from 180 to 0 degrees and leaves its rotation at 0 (collapsed).
         * false plays 180 to 360 and leaves it at 180 (expanded). Both run 250 ms at constant
         * speed about the arrow's centre.
         */
        public void onExpansionToggled(boolean rotated) {
            if (rotated) {
                RotateAnimation rotateAnimation = new RotateAnimation(180, 0,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(250);
                vImageArrow.startAnimation(rotateAnimation);
                vImageArrow.setRotation(0.0f);
            }
            else {
                RotateAnimation rotateAnimation = new RotateAnimation(180, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(250);
                vImageArrow.startAnimation(rotateAnimation);
                vImageArrow.setRotation(180.0f);
            }
        }

        @Override
        public void onClick(View v) {
            // Which action runs depends only on the holder's flag, which onBindParentViewHolder
            // keeps equal to the item's state.
            if (mExpanded) {
                collapseView();
            } else {
                expandView();
            }
        }

        /**
         * Marks the group as expanded, animates the arrow indicator and notifies
         * the {@link ParentListItemExpandCollapseListener}.
         */
        protected void expandView() {
            setExpanded(true);
            onExpansionToggled(false);
            if (mListener != null) {
                // The current adapter position is used because expanding or collapsing earlier
                // groups shifts this row.
                mListener.onParentListItemExpanded(getAdapterPosition());
            }
        }


        /**
         * Marks the group as collapsed, animates the arrow indicator and notifies
         * the {@link ParentListItemExpandCollapseListener}.
         */
        protected void collapseView() {
            setExpanded(false);
            onExpansionToggled(true);
            itemView.clearFocus();
            if (mListener != null) {
                mListener.onParentListItemCollapsed(getAdapterPosition());
            }
        }
    }

    /**
     * The click listener goes on the whole row layout in onBindSelectViewHolder, and the checkbox
     * only shows the state.
     */
    public class SelectViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_filter_title)
        TextView vFilterTitle;

        @BindView(R.id.ll_filter_item)
        ViewGroup vLayout;

        @BindView(R.id.cb_filter)
        CheckBox vCheckBox;

        public SelectViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Both callbacks receive the adapter position of the group row, which equals its index in
     * mItemList.
     */
    interface ParentListItemExpandCollapseListener {
        void onParentListItemExpanded(int position);
        void onParentListItemCollapsed(int position);
    }
}
