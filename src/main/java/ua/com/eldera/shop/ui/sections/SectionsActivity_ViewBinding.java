/*
 * Wires the search field and clear icon of SectionsActivity after the base binding has run, and
 * undoes that wiring on unbind. The search field gets both a click listener and a text watcher, so
 * one view feeds both onSearchSectionClick and onSearchSectionTextChanged. The clear icon gets a
 * click listener. The views and the watcher are kept in fields because unbind needs the same
 * instances to detach them.
 */
package ua.com.eldera.shop.ui.sections;

import androidx.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.base.BaseMenuMvpActivity_ViewBinding;

public class SectionsActivity_ViewBinding<T extends SectionsActivity> extends BaseMenuMvpActivity_ViewBinding<T> {
	private TextWatcher searchTextWatcher;
	private View searchView;
	private View clearView;

	@UiThread
	public SectionsActivity_ViewBinding(final T target, View source) {
		super(target, source);

		View view;
		view = Utils.findRequiredView(source, R.id.et_search_section, "field 'vSearchSection', method 'onSearchSectionClick', and method 'onSearchSectionTextChanged'");
		target.vSearchSection = Utils.castView(view, R.id.et_search_section, "field 'vSearchSection'", EditText.class);
		searchView = view;
		// DebouncingOnClickListener drops clicks that arrive right after one already being
		// handled, so a double tap runs the handler only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onSearchSectionClick();
			}
		});
		// Only onTextChanged forwards anything, and it hands the activity the whole current text
		// rather than just the changed range.
		searchTextWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				target.onSearchSectionTextChanged(s);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		((TextView) view).addTextChangedListener(searchTextWatcher);

		view = Utils.findRequiredView(source, R.id.iv_clear_search_section, "field 'vClearSearchSection' and method 'onClearSearchSectionClick'");
		target.vClearSearchSection = Utils.castView(view, R.id.iv_clear_search_section, "field 'vClearSearchSection'", ImageView.class);
		clearView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClearSearchSectionClick();
			}
		});
	}

	@Override
	public void unbind() {
		// The target is copied before super.unbind() so the activity's fields can still be cleared
		// if the base class resets its own target.
		T target = this.target;

		super.unbind();

		target.vSearchSection = null;
		target.vClearSearchSection = null;

		searchView.setOnClickListener(null);
		((TextView) searchView).removeTextChangedListener(searchTextWatcher);
		searchTextWatcher = null;
		searchView = null;
		clearView.setOnClickListener(null);
		clearView = null;
	}
}
