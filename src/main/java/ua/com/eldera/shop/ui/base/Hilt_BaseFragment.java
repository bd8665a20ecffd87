package ua.com.eldera.shop.ui.base;

import J5.a_2;

import N5.g_2;

import P5.c_2;
import P5.d_2;
import P5.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Holds the component manager and the wrapped context, and injects BaseScreenFragment members on
 * the first attach.
 */
public abstract class Hilt_BaseFragment extends Fragment
		implements c_2 {
	// Created lazily under componentLock.
	private volatile g_2 componentManager;
	private final Object componentLock = new Object();
	private ContextWrapper componentContext;
	private boolean contextAvailable;
	private boolean injected = false;

	Hilt_BaseFragment(int contentLayoutId) {
		super(contentLayoutId);
	}

	// Creates the wrapped component context on first use.
	private void initContext() {
		// The wrapper is built only once, and later attaches reuse it. The Activity check in
		// onAttach(Activity) depends on this.
		if (componentContext == null) {
			componentContext = g_2.b(super.getContext(), this);
			contextAvailable = a_2.a(super.getContext());
		}
	}

	@Override
	public final Object c() {
		return getComponentManager().c();
	}

	public final g_2 getComponentManager() {
		// Double-checked locking. The volatile read skips the lock once the manager is set, and
		// the recheck inside stops concurrent callers from creating two managers.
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
		// Returns null only when the host context is gone and the flag stored at wrap time is
		// false.
		if (super.getContext() == null && !contextAvailable) {
			return null;
		}
		initContext();
		return componentContext;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// Wraps the inherited factory instead of replacing it.
		return M5.a_2.b(this, super.getDefaultViewModelProviderFactory());
	}

	/** Creates a new component manager for this fragment. */
	protected g_2 createComponentManager() {
		return new g_2(this);
	}

	protected void injectOnce() {
		// The flag is set before injecting, so both onAttach overloads together inject only once.
		if (!injected) {
			injected = true;
			((BaseFragmentInjector) c()).inject(
					((BaseScreenFragment) e_2.a(this)));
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
		LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
		// Views inflated by this fragment receive the wrapped context, not the host's.
		return baseInflater.cloneInContext(g_2.d(baseInflater, this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The wrapped context must still belong to the attaching activity.
		d_2.d(componentContext == null
			|| g_2.e(componentContext) == activity,
			"onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		initContext();
		injectOnce();
	}
}
