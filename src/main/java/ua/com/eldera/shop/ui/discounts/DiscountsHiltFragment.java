package ua.com.eldera.shop.ui.discounts;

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
 * Stores no component. injectOnce casts P5.e_2.a(this) to c_2 and asks it for the injector.
 */
public abstract class DiscountsHiltFragment extends BaseViewModelFragment {

	private boolean injected;

	private ContextWrapper contextWrapper;

	private boolean hasHiltContext;

	DiscountsHiltFragment(int layoutId, int titleId, String googleAnalyticScreenName) {
		super(layoutId, titleId, googleAnalyticScreenName);
	}

	private void initContext() {
		// The first call fixes the wrapper. Later calls leave it unchanged even if the base
		// context changes.
		if (contextWrapper == null) {
			contextWrapper = g_2.b(super.getContext(), this);
			hasHiltContext = J5.a_2.a(super.getContext());
		}
	}

	@Override
	public Context getContext() {
		// Returns null while detached, unless an earlier initContext set hasHiltContext.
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
			((DiscountsFragmentInjector) ((c_2) e_2.a(this)).c())
			  .injectDiscountsFragment((DiscountsFragment) e_2.a(this));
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
		// Views inflated here see g_2.d's context, not the raw one.
		return inflater.cloneInContext(g_2.d(inflater, this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// True on first attach, or when g_2.e of the existing wrapper is this same activity.
		d_2.d(contextWrapper == null || g_2.e(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		// After the check, so the check sees the wrapper from any earlier attach.
		initContext();
		injectOnce();
	}
}
