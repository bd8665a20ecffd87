package ua.com.eldera.shop.ui.discount;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Unlike the dialogs, holds no component of its own. inject() asks the GeneratedComponentManagerHolder returned by
 * UnsafeCasts.unsafeCast(this).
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
			contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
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
	protected void inject() {
		if (!injected) {
			injected = true;
			((DiscountFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent())
			  .injectDiscountFragment((DiscountFragment) UnsafeCasts.unsafeCast(this));
		}
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		initContext();
		inject();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// Inflated views get FragmentComponentManager.createContextWrapper's context in place of the raw one.
		return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// True on first attach, or when FragmentComponentManager.findActivity of the wrapper is this same activity.
		Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		// Kept after the check so any earlier wrapper is what gets compared.
		initContext();
		inject();
	}
}
