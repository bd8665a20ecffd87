package ua.com.eldera.shop.ui.discounts;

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
 * Stores no component. inject() casts UnsafeCasts.unsafeCast(this) to GeneratedComponentManagerHolder and asks it for the injector.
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
			contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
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
	protected void inject() {
		if (!injected) {
			injected = true;
			((DiscountsFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent())
			  .injectDiscountsFragment((DiscountsFragment) UnsafeCasts.unsafeCast(this));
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
		// Views inflated here see FragmentComponentManager.createContextWrapper's context, not the raw one.
		return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// True on first attach, or when FragmentComponentManager.findActivity of the existing wrapper is this same activity.
		Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		// After the check, so the check sees the wrapper from any earlier attach.
		initContext();
		inject();
	}
}
