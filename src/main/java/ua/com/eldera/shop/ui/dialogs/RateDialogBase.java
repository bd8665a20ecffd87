/*
 * Supplies RateDialog with Hilt dependencies and a Hilt-aware context. A lazily built
 * FragmentComponentManager holds the component, which injectOnce casts to RateDialogInjector to
 * fill the dialog's fields. Each onAttach overload wraps the host context first and then injects.
 * The null check on contextWrapper and the injected flag make repeat calls do nothing.
 */
package ua.com.eldera.shop.ui.dialogs;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base of {@link RateDialog}: wraps its context and injects its dependencies once it is attached.
 */
public abstract class RateDialogBase extends DialogFragment implements GeneratedComponentManagerHolder {
	/**
	 * Volatile so the double-checked read in componentManager never sees a half-built manager.
	 */
	private volatile FragmentComponentManager componentManager;

	private final Object componentLock = new Object();

	/**
	 * Set to true just before injection, so a later attach does not inject again.
	 */
	private boolean injected;

	private boolean keepContextWhenDetached;

	private ContextWrapper contextWrapper;

	RateDialogBase() {}

	private void initContextOnce() {
		if (contextWrapper == null) {
			contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			keepContextWhenDetached = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	@Override
	public Object generatedComponent() {
		return componentManager().generatedComponent();
	}

	/**
	 * The locked re-check stops two threads that both saw null from creating two managers.
	 */
	public FragmentComponentManager componentManager() {
		if (componentManager == null) {
			synchronized (componentLock) {
				if (componentManager == null) {
					componentManager = createComponentManager();
				}
			}
		}
		return componentManager;
	}

	@Override
	public Context getContext() {
		// A detached dialog with the flag off gets null, as the parent would give; otherwise the
		// wrapper is built if needed and returned.
		if (super.getContext() == null && !keepContextWhenDetached) {
			return null;
		}
		initContextOnce();
		return contextWrapper;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return DefaultViewModelFactories.getFragmentFactory(
				this,
				super.getDefaultViewModelProviderFactory());
	}

	protected FragmentComponentManager createComponentManager() {
		return new FragmentComponentManager(this);
	}

	protected void injectOnce() {
		if (!injected) {
			// The entry-point cast relies on Hilt's fragment component implementing
			// RateDialogInjector, and the cast of this throws ClassCastException unless the object
			// is a RateDialog.
			injected = true;
			((RateDialogInjector) generatedComponent()).injectRateDialog((RateDialog) UnsafeCasts.unsafeCast(this));
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		initContextOnce();
		injectOnce();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// Clone the inflater into the context provided for this fragment.
		return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
	}

	@Override
	public void onAttach(Activity activity) {
		// On first attach contextWrapper is still null, so the check passes; after that, the
		// activity inside the wrapper must be this one.
		super.onAttach(activity);
		// Attaching again to a different activity is an error.
		Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		initContextOnce();
		injectOnce();
	}
}
