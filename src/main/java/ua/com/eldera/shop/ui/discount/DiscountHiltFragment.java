package ua.com.eldera.shop.ui.discount;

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
 * Unlike the dialogs, holds no component of its own. injectOnce asks the c_2 returned by
 * P5.e_2.a(this).
 */
public abstract class DiscountHiltFragment extends BaseViewModelFragment {

	private boolean injected;

	private ContextWrapper contextWrapper;

	private boolean hasHiltContext;

	DiscountHiltFragment(int layoutId, int titleId, String googleAnalyticScreenName) {
		super(layoutId, titleId, googleAnalyticScreenName);
	}

	private void initContext() {
		// Only the first call sets the wrapper and flag. A later base context is ignored.
		if (contextWrapper == null) {
			contextWrapper = g_2.b(super.getContext(), this);
			hasHiltContext = J5.a_2.a(super.getContext());
		}
	}

	@Override
	public Context getContext() {
		// While detached, returns null, unless an earlier initContext set hasHiltContext; then the
		// old wrapper is returned.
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
			((DiscountFragmentInjector) ((c_2) e_2.a(this)).c())
			  .injectDiscountFragment((DiscountFragment) e_2.a(this));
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
		// Inflated views get g_2.d's context in place of the raw one.
		return inflater.cloneInContext(g_2.d(inflater, this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// True on first attach, or when g_2.e of the wrapper is this same activity.
		d_2.d(contextWrapper == null || g_2.e(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		// Kept after the check so any earlier wrapper is what gets compared.
		initContext();
		injectOnce();
	}
}
