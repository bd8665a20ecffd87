package ua.com.eldera.shop.ui.widget;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.CatalogFilter;
import ua.com.eldera.shop.model.dto.FilterValue;

/**
 * One selected filter value with a remove button; close clicks go to the listener if one is set.
 */
public class FilterItemView extends LinearLayout {

	@BindView(R.id.tv_item_filter_header)
	TextView vFilterTitle;
	@BindView(R.id.iv_close)
	ImageView vFilterRemove;

	private CatalogFilter filter;
	private FilterValue value;
	private FilterActionListener listener;

	public void setTitle(String title) {
		// Ignored until the views are bound.
		if (vFilterTitle != null) {
			vFilterTitle.setText(title);
		}
	}

	public String getTitle() {
		// Needs bound views; vFilterTitle is null before binding.
		return vFilterTitle.getText().toString();
	}

	public FilterValue getValues() {
		return value;
	}

	public CatalogFilter getFilter() {
		return filter;
	}

	@OnClick(R.id.iv_close)
	public void onClick() {
		// Without a listener the click does nothing.
		if (listener != null) listener.onAction(this, filter, value);
	}

	/**
	 * Two items are equal when title text, filter and value all match.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		FilterItemView filterItemView = (FilterItemView) o;
		return filterItemView.vFilterTitle.getText().equals(vFilterTitle.getText()) &&
			  filterItemView.getFilter().equals(getFilter()) && filterItemView.getValues().equals(getValues());
	}

	protected FilterItemView() {
		super(null);
	}

	public interface FilterActionListener {
		void onAction(FilterItemView filterItem, CatalogFilter filter, FilterValue value);
	}
}
