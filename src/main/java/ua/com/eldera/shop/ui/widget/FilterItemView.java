/*
 * A removable chip showing a filter's title next to a close icon. It stores the filter and value
 * as plain objects. On a close tap, it casts them for whichever listener is set, so the stored
 * types must match that listener's interface. Equality compares the title text, the filter and the
 * value.
 */
package ua.com.eldera.shop.ui.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.CatalogFilter;
import ua.com.eldera.shop.model.dto.FilterCatalog;
import ua.com.eldera.shop.model.dto.FilterValue;

public class FilterItemView extends LinearLayout {

	@BindView(R.id.tv_item_filter_header)
	TextView vFilterTitle;
	@BindView(R.id.iv_close)
	ImageView vFilterRemove;

	/** A CatalogFilter and its FilterValue, or the first app's FilterCatalog and its SelectValue (none for a range). */
	private Object filter;
	private Object value;
	private FilterActionListener listener;
	private OnRemoveClickListener removeListener;

	/**
	 * The first app's chip of a catalog filter: the close button hands the filter and value to the
	 * listener, which removes the chip.
	 */
	public FilterItemView(Context context, FilterCatalog filter, FilterCatalog.SelectValue value, OnRemoveClickListener listener) {
		super(context);
		inflate(context, R.layout.view_filter_item, this);
		ButterKnife.bind(this);
		this.filter = filter;
		this.value = value;
		removeListener = listener;
	}

	public void setTitle(String title) {
		// Skips the text when the title view is not bound.
		if (vFilterTitle != null) {
			vFilterTitle.setText(title);
		}
	}

	public String getTitle() {
		return vFilterTitle.getText().toString();
	}

	public Object getValues() {
		return value;
	}

	public Object getFilter() {
		return filter;
	}

	@OnClick(R.id.iv_close)
	public void onClick() {
		// Each cast throws ClassCastException if the stored objects are not that listener's types;
		// a null value casts without error.
		if (listener != null) listener.onAction(this, (CatalogFilter) filter, (FilterValue) value);
		if (removeListener != null) removeListener.onClick(this, (FilterCatalog) filter, (FilterCatalog.SelectValue) value);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		FilterItemView filterItemView = (FilterItemView) o;
		// Values may both be null and still match; a null filter on the other chip throws
		// NullPointerException.
		return filterItemView.vFilterTitle.getText().equals(vFilterTitle.getText()) &&
			  filterItemView.getFilter().equals(getFilter()) &&
			  (filterItemView.getValues() == null ? getValues() == null : filterItemView.getValues().equals(getValues()));
	}

	/**
	 * Inflates no layout and binds no views, so the title view stays null.
	 */
	protected FilterItemView() {
		super(null);
	}

	public interface OnRemoveClickListener {
		void onClick(FilterItemView view, FilterCatalog filter, FilterCatalog.SelectValue value);
	}

	public interface FilterActionListener {
		void onAction(FilterItemView filterItem, CatalogFilter filter, FilterValue value);
	}
}
