package ua.com.eldera.shop.ui.discount_section;

import N5.g_2;

import P5.c_2;
import P5.d_2;
import P5.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Has no component of its own. The component comes from casting P5.e_2.a(this) to c_2.
 */
public abstract class DiscountSectionHiltFragment extends BaseViewModelFragment {

	private boolean injected;

	private ContextWrapper contextWrapper;

	private boolean hasHiltContext;

	DiscountSectionHiltFragment(int layoutId, int titleId, String googleAnalyticScreenName) {
		super(layoutId, titleId, googleAnalyticScreenName);
	}

	private void initContext() {
		// Set once from the first base context. Later attaches keep the original wrapper.
		if (contextWrapper == null) {
			contextWrapper = g_2.b(super.getContext(), this);
			hasHiltContext = J5.a_2.a(super.getContext());
		}
	}

	@Override
	public Context getContext() {
		// Returns null when detached, unless hasHiltContext was recorded earlier; then the cached
		// wrapper is returned.
		if (super.getContext() == null && !hasHiltContext) {
			return null;
		}
		initContext();
		return contextWrapper;
	}

	/**
	 * Injects the Fragment when it is attached. Called from both onAttach overloads; the injection itself
	 * runs only once.
	 */
	@Override
	protected void injectOnce() {
		if (!injected) {
			injected = true;
			((DiscountSectionFragmentInjector) ((c_2) e_2.a(this)).c())
			  .injectDiscountSectionFragment((DiscountSectionFragment) e_2.a(this));
		}
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		initContext();
		injectOnce();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// Inflation uses g_2.d's context, so views get the wrapped context.
		return inflater.cloneInContext(g_2.d(inflater, this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Holds on first attach, or on re-attach to the activity that g_2.e finds in the wrapper.
		d_2.d(contextWrapper == null || g_2.e(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		// Follows the check so the comparison uses the earlier wrapper, not a new one.
		initContext();
		injectOnce();
	}
}
