/*
 * Hilt glue for BonusFragment. Each onAttach overload first builds a single fragment-component
 * wrapper around the host context, then injects the fragment via BonusFragmentInjector. getContext
 * serves that kept wrapper instead of the raw context. onGetLayoutInflater clones the inflater
 * around a new wrapper, so views inflated here reach the same component.
 */
package ua.com.eldera.shop.ui.bonus;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

public abstract class Hilt_BonusFragment extends BaseViewModelFragment {
	private ContextWrapper componentContext;

	private boolean contextAvailable;
	/**
	 * Flipped to true before the injector runs and never reset, so only the first attach injects.
	 */
	private boolean injected = false;

	Hilt_BonusFragment(int contentLayoutId, int toolbarMenuResId, String screenName) {
		super(contentLayoutId, toolbarMenuResId, screenName);
	}

	// Creates the wrapped component context on first use.
	private void initComponentContext() {
		if (componentContext == null) {
			componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	@Override
	public Context getContext() {
		// Before any attach both values are unset and null results. After detach the stored
		// wrapper is still returned only if the fix check reported itself disabled.
		if (super.getContext() == null && !contextAvailable) {
			return null;
		}
		initComponentContext();
		return componentContext;
	}

	@Override
	protected void inject() {
		if (!injected) {
			injected = true;
			((BonusFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(
				((BonusFragment) UnsafeCasts.unsafeCast(this)));
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		initComponentContext();
		inject();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
		return baseInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseInflater, this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The wrapped context must still belong to the attaching activity.
		Preconditions.checkState(componentContext == null
			|| FragmentComponentManager.findActivity(componentContext) == activity,
			"onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		// The state check runs first, so a reattach is compared with the earlier wrapper; the
		// first attach sees null and passes.
		initComponentContext();
		inject();
	}
}
