package ua.com.eldera.shop.ui.discount_section;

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
 * Has no component of its own. The component comes from casting UnsafeCasts.unsafeCast(this) to GeneratedComponentManagerHolder.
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
			contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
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
	protected void inject() {
		if (!injected) {
			injected = true;
			((DiscountSectionFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent())
			  .injectDiscountSectionFragment((DiscountSectionFragment) UnsafeCasts.unsafeCast(this));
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
		// Inflation uses FragmentComponentManager.createContextWrapper's context, so views get the wrapped context.
		return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Holds on first attach, or on re-attach to the activity that FragmentComponentManager.findActivity finds in the wrapper.
		Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		// Follows the check so the comparison uses the earlier wrapper, not a new one.
		initContext();
		inject();
	}
}
