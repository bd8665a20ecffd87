/*
 * Hilt base fragment that owns its component. It lazily creates one FragmentComponentManager and
 * exposes that manager's component through generatedComponent. ViewModel creation goes through
 * Hilt's default fragment factory. On attach it wraps the host context once, then injects the
 * fragment as a BaseScreenFragment through BaseFragmentInjector, guarded by a flag.
 */
package ua.com.eldera.shop.ui.base;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

public abstract class Hilt_BaseFragment extends Fragment
		implements GeneratedComponentManagerHolder {
	// Created lazily under componentLock.
	private volatile FragmentComponentManager componentManager;
	/**
	 * Monitor for creating componentManager, so concurrent first calls build only one manager.
	 */
	private final Object componentLock = new Object();
	private ContextWrapper componentContext;
	private boolean contextAvailable;
	private boolean injected = false;

	Hilt_BaseFragment(int contentLayoutId) {
		super(contentLayoutId);
	}

	// Creates the wrapped component context on first use.
	private void initContext() {
		if (componentContext == null) {
			componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	@Override
	public Object generatedComponent() {
		return componentManager().generatedComponent();
	}

	public FragmentComponentManager componentManager() {
		// Double-checked: the unlocked read skips locking once the manager is set. The second read
		// inside the lock stops a thread that waited from replacing a manager built meanwhile.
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
		// Null before the first attach, or after detach unless the fix check reported itself
		// disabled; otherwise the kept wrapper is returned.
		if (super.getContext() == null && !contextAvailable) {
			return null;
		}
		initContext();
		return componentContext;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}

	/** Creates a new component manager for this fragment. */
	protected FragmentComponentManager createComponentManager() {
		// Overridable hook, reached only through componentManager, which calls it at most once per
		// instance.
		return new FragmentComponentManager(this);
	}

	/**
	 * Throws ClassCastException if the concrete fragment is not a BaseScreenFragment; injected is
	 * set first, so a second call does nothing.
	 */
	protected void inject() {
		if (!injected) {
			injected = true;
			((BaseFragmentInjector) generatedComponent()).inject(
					((BaseScreenFragment) UnsafeCasts.unsafeCast(this)));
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
		initContext();
		inject();
	}
}
